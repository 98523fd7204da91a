/*
 * Renames a file after the credential object reports its connection state. When connected, it
 * sends a JSON body holding the new title to the owner's files URL for the item through the
 * owner's binary request path. When not connected, or when the body cannot be built, it hands the
 * rename request code and the item to the owner's error handler instead.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class FileRenameCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final DriveService owner;
    final FileObj item;
    final String newTitle;

    FileRenameCallback(DriveService owner, FileObj item, String newTitle) {
        this.owner = owner;
        this.item = item;
        this.newTitle = newTitle;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Runs before either branch, so the Authorization value read further down is taken only
        // after the owner has had a chance to refresh its header.
        owner.refreshAuthHeader();
        if (!isConnected) {
            owner.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, item);
        } else {
            // The item's sourcePath is appended to filesUrl after a slash; for example, a
            // sourcePath of abc targets filesUrl/abc.
            URL url = myApp.c(String.format("%s/%s", owner.filesUrl,item.sourcePath));
            try {
                JSONObject json = new JSONObject();
                json.put("title", newTitle);
                // Content-Length is computed from these same bytes, so the header always matches
                // the body that is sent.
                byte[] bytes = json.toString().getBytes();
                HashMap<String, String> headers = new HashMap<String, String>(3);
                headers.put("User-Agent", "Rainbow");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("Content-Length", String.format("%d", bytes.length));
                headers.put("Authorization", owner.authHeader);
                // Sent as POST with a PATCH override header
                headers.put("X-HTTP-Method-Override", "PATCH");
                owner.startBinaryRequest(url, SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), bytes, headers, "POST", item);
            } catch (JSONException e2) {
                e2.printStackTrace();
                owner.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, item);
            }
        }
    }
}
