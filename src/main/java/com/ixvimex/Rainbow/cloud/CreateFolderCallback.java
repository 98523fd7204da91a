/*
 * Creates a folder through ShareFileProvider once the token check reports back. On success it
 * posts the folder's name to the parent item's Folder endpoint through startRequest, tagged
 * sCreateFolder. A failed check or an exception reports an sCreateFolder error with no item. The
 * new folder's Id comes back through ShareFileProvider.onSuccess.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

class CreateFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final ShareFileProvider provider;

    final String folderName, parentId;

    CreateFolderCallback(ShareFileProvider context, String parentId, String folderName) {
        this.provider = context;
        this.parentId = parentId;
        this.folderName = folderName;
    }

    @Override
    public void onConnectionChanged(boolean result) {
        // Run before both branches so that a token renewed by ensureValidToken is in authHeader
        // before any request is built.
        provider.refreshAuthHeader();

        if (!result) {
            provider.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
            return;
        }

        URL url;
        // The root has no item id of its own, so "/" maps to rootId, which is only set after the
        // root folder has been listed.
        if (parentId.equals("/"))
            url = myApp.toUrl(String.format("%s/Items(%s)/Folder?overwrite=false", provider.baseUrl, provider.rootId));
        else
            url = myApp.toUrl(String.format("%s/Items(%s)/Folder?overwrite=false", provider.baseUrl, parentId));

        try {

            JSONObject body = new JSONObject();
            body.put("Name", folderName);
            body.put("Description", folderName);

            String strBod = body.toString();

            HashMap<String, String> headers = new HashMap<>(1);
            headers.put("Authorization", provider.authHeader);
            headers.put("Content-Type", "application/json");
            provider.startRequest(url, SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), strBod, headers, "POST", null);

        } catch (Exception e) {
            provider.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
        }

    }
}
