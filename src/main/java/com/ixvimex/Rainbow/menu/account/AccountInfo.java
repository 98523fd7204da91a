/*
 * Holds the signed-in account's identity and credentials, plus its share and smart subscription
 * details, filled from a server JSON reply by parseAccount. The nested ShareInfo and SmartInfo
 * objects are created once and updated in place, so anyone holding them sees the new values.
 */
package com.ixvimex.Rainbow.menu.account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {
    public int id = 0;
    public String userId = "";
    public String name = "";
    public String email = "";
    public String password = "";

    public ShareInfo shareInfo = new ShareInfo();
    public SmartInfo smartInfo = new SmartInfo();

    public void parseAccount(JSONObject obj) {
        // Account, Share and Smart are read as top-level keys. A field missing inside Account
        // yields 0 from optInt or an empty string from optString.
        JSONObject accountObj = obj.optJSONObject("Account");

        id = accountObj.optInt("ID");
        userId = accountObj.optString("UserID");
        name = accountObj.optString("Name");
        email = accountObj.optString("Email");

        shareInfo.parseShare(obj.optJSONObject("Share"));

        JSONArray smartArray = obj.optJSONArray("Smart");
        // Smart details are parsed only when the array holds exactly one entry; with zero or
        // several entries smartInfo keeps its previous values.
        if (smartArray.length() == 1) {
            try {
                JSONObject smartObj = smartArray.getJSONObject(0);
                smartInfo.parseSmart(smartObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
