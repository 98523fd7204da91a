package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener used to pass the SugarSync data URL of a file to the download listener.
 */
class FolderDataFetcher implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final FileObj item;
    final SugarSyncStorage client;

    FolderDataFetcher(SugarSyncStorage sugarSyncStorage, FileObj file) {
        client = sugarSyncStorage;
        item = file;
    }

    /**
     * Sends the data URL and the authorization header of the file, or an empty result when not connected.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        // When not connected the listener is still called, with an empty URL, null headers and
        // false, so a waiting download can end instead of hanging.
        if (!connected) {
            if (client.shareDelegate != null) {
                client.shareDelegate.onResponse("", item, "sugarsync", null, false);
            }
            return;
        }

        // The data URL is the target path with "/data" appended, for example ".../file/abc"
        // becomes ".../file/abc/data".
        URL url = myApp.toUrl(String.format("%s/data", item.targetPath));

        try {
            JSONObject headers = new JSONObject();
            headers.put("Authorization", client.accessTokenLocation());

            if (client.shareDelegate != null) {
                client.shareDelegate.onResponse(url.toString(), item, "sugarsync", headers, true);
            }
        } catch (JSONException e) {
            // A failure building the headers is reported the same way as a missing connection.
            e.printStackTrace();
            if (client.shareDelegate != null) {
                client.shareDelegate.onResponse("", item, "sugarsync", null, false);
            }
        }
    }
}
