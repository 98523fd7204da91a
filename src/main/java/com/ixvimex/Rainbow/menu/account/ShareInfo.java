/*
 * Holds the account's storage share: total, original and used sizes in bytes, plus an expiry date
 * for an enlarged quota. parseShare fills the fields from JSON. If an enlarged share is past its
 * expiry, it then drops totalSize back to originalTotalSize and reports the change through
 * myApp.updateShareStatus.
 */
package com.ixvimex.Rainbow.menu.account;

import com.ixvimex.Rainbow.myApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ShareInfo {
    public int id = 0;
    /**
     * The default of 104,857,600 bytes applies until parseShare runs; the int product here fits
     * without overflow.
     */
    public long totalSize = 100 * 1024 * 1024;
    public long originalTotalSize = 100 * 1024 * 1024;
    public long usedSize = 0;
    public Date expirationDate = new Date();
    public boolean expired = false;

    public void parseShare(JSONObject shareObj) {
        id = shareObj.optInt("ID");
        // optLong yields 0 for any missing size key.
        totalSize = shareObj.optLong("TotalSize");
        usedSize = shareObj.optLong("UsedSize");
        originalTotalSize = shareObj.optLong("OriginalTotalSize");

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en_US_POSIX"));
        try {
            // If the date text does not parse, expirationDate keeps its previous value, which at
            // first is the construction time.
            expirationDate = f.parse(shareObj.optString("ExpirationDate"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only an enlarged share can expire; it then falls back to the original size
        if (totalSize == originalTotalSize) {
            expired = false;
        }
        else {
            Date date = new Date();
            // Example: totalSize 200 MB, originalTotalSize 100 MB and an expiry already past give
            // expired true, and totalSize is reset to 100 MB below.
            expired = date.after(expirationDate);
        }
        if (expired) {
            totalSize = originalTotalSize;

            myApp.updateShareStatus(-1);
        }
    }
}
