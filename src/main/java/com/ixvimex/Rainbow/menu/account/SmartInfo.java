/*
 * Holds smart subscription details parsed from JSON: an id and an expiration date, an active flag
 * recomputed by comparing that date with the current time, and a loaded flag marking that
 * parseSmart has run at least once.
 */
package com.ixvimex.Rainbow.menu.account;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SmartInfo {

    public int id = 0;
    public Date expirationDate = new Date();
    public boolean active = true;
    public boolean loaded = false;

    public void parseSmart(JSONObject smartObj) {
        // Set before parsing, so loaded stays true even if the date fails to parse.
        loaded = true;

        id = smartObj.optInt("ID");

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en_US_POSIX"));
        try {
            expirationDate = f.parse(smartObj.optString("ExpirationDate"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        updateActive();
    }

    private void updateActive() {
        // Compared against the time of this call, so active reflects the clock only as of the last
        // parseSmart.
        Date date = new Date();
        active = date.after(expirationDate);
    }
}
