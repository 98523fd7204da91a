/*
 * Creates a Box folder once the connection check finishes, by POSTing a JSON body to
 * <baseUrl>/folders through the owning BoxFileService. No file object goes with the request or
 * with its errors, so the reply is matched only through the sCreateFolder code.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

class BoxCreateFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BoxFileService drive;
    final String folderName;
    final String parentId;

    /**
     * The arguments come in the order service, folder name, parent id. Swapping the two strings
     * would create a folder named after the parent id.
     */
    BoxCreateFolderCallback(BoxFileService boxFileService, String str, String str2) {
        this.drive = boxFileService;
        this.folderName = str;
        this.parentId = str2;
    }

    /**
     * The auth header is refreshed first so the request carries the latest token.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        this.drive.refreshAuthHeader();
        if (!connected) {
            // Without a connection the error is reported with a null file.
            this.drive.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
            return;
        }
        URL url = myApp.toUrl(String.format("%s/folders", this.drive.baseUrl));
        HashMap<String, Object> json = new HashMap(1);
        json.put("name", this.folderName);
        json.put("parent", new HashMap().put("id", this.drive.toFolderId(this.parentId)));
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("name", this.folderName);
            // The body names the folder and nests the parent as {"id": ...}, with parentId mapped
            // through toFolderId.
            jSONObject.put("parent", new JSONObject().put("id", this.drive.toFolderId(this.parentId)));
            String jsonData = jSONObject.toString();
            HashMap<String, String> hashMap = new HashMap<>(3);
            hashMap.put("User-Agent", "Rainbow");
            hashMap.put("Content-Type", "application/json; charset=UTF-8");
            // Counts UTF-8 bytes, not characters. A name "é" takes 2 bytes, so the header is one
            // more than the string's length.
            hashMap.put("Content-Length", String.format("%d", jsonData.getBytes("UTF-8").length));
            // Read after the refresh at the top of the method, so the header sent is the refreshed
            // one.
            hashMap.put("Authorization", this.drive.authHeader);
            this.drive.startRequest(url, SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), jsonData, hashMap, "POST", null);
        } catch (Exception e) {
            this.drive.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
        }
    }
}
