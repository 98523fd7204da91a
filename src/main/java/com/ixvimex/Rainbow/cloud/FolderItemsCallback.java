/*
 * Lists a Box folder once the token check answers. owner.toFolderId turns folderId into the id
 * placed in the URL, and the GET asks for at most 1000 items with only the name, created_at and
 * size fields. It is sent through owner.startRequest as sGetUserInfo with no body and no file.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class FolderItemsCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BoxFileService owner;
    final String folderId;

    FolderItemsCallback(BoxFileService owner, String folderId) {
        this.owner = owner;
        this.folderId = folderId;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        // Called before the success check, so it runs on both outcomes.
        owner.refreshAuthHeader();
        if (!success) {
            owner.handleRequestError(CloudService.SugarSyncOperation.sGetUserInfo.getValue(), false, null);
            return;
        }
        URL url = myApp.makeUrl(String.format("%s/folders/%s/items?limit=1000&fields=name,created_at,size",
                owner.baseUrl, owner.toFolderId(folderId)));
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", owner.authHeader);
        owner.startRequest(url, CloudService.SugarSyncOperation.sGetUserInfo.getValue(),
                null, headers, "GET", null);
    }
}
