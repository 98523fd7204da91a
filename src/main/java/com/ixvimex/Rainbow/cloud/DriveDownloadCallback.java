/*
 * Prepares a Drive file for sharing instead of building a request for it. After the token check it
 * passes the shareDelegate the file's targetPath URL and a JSON object holding the Authorization
 * header, tagged "drive", with true. When the connection failed or the JSON could not be built,
 * the delegate gets an empty URL, null and false.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class DriveDownloadCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final DriveService owner;
    final FileObj file;

    DriveDownloadCallback(DriveService owner, FileObj file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        owner.refreshAuthHeader();
        if (!connected) {
            if (owner.shareDelegate != null)
                owner.shareDelegate.onResponse("", file, "drive", null, false);
        } else {
            URL url = myApp.createUrl(file.targetPath);
            try {
                JSONObject json = new JSONObject();
                // The header name is the key, so the delegate receives the header as JSON data
                // rather than inside an HttpRequest.
                json.put("Authorization", owner.authHeader);
                if (owner.shareDelegate != null)
                    owner.shareDelegate.onResponse(url.toString(), file, "drive", json, true);

            } catch (JSONException e) {
                e.printStackTrace();
                if (owner.shareDelegate != null)
                    owner.shareDelegate.onResponse("", file, "drive", null, false);
            }
        }
    }
}
