/*
 * Creates a folder through EgnyteFileProvider after the token check by POSTing an add_folder
 * action to the fs path of the new folder, tagged sCreateFolder. A FileObj whose sourcePath is the
 * new folder's full path is passed to startRequest along with the request. A failed connection, or
 * a failure while building the body, reports an sCreateFolder error without an item.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import android.net.Uri;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

class CreateFolderFsCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final EgnyteFileProvider api;

    final String folderName, parentPath;

    CreateFolderFsCallback(EgnyteFileProvider context, String parentPath, String folderName) {
        this.api = context;
        this.parentPath = parentPath;
        this.folderName = folderName;
    }

    @Override
    public void onConnectionChanged(boolean result) {

        if (!result) {
            api.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
            return;
        }

        // The new folder name goes in the URL, percent-encoded like the parent path; the body only
        // names the action.
        URL url = myApp.toUrl(String.format("%s/fs%s/%s",
            api.baseUrl, Uri.encode(api.normalizePath(parentPath), "/"), Uri.encode(folderName)));

        try {
            JSONObject body = new JSONObject();
            body.put("action", "add_folder");

            String strBod = body.toString();

            HashMap<String, String> headers = new HashMap<>(3);
            headers.put("Content-Type", "application/json");
            // The body {"action":"add_folder"} is plain ASCII, so its 23 characters are also its
            // 23 bytes.
            headers.put("Content-Length", String.format("%d", strBod.length()));
            headers.put("Authorization", api.authorizationHeader);

            FileObj item = new FileObj();
            // Example: parentPath "/Docs" and folderName "New" give "/Docs/New" before
            // normalizePath is applied.
            item.sourcePath = api.normalizePath(parentPath + "/" + folderName);
            api.startRequest(url, SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), strBod, headers, "POST", item);

        } catch (Exception e) {
            api.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
        }

    }
}
