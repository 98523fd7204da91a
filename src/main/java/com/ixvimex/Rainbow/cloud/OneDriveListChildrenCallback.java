/*
 * Lists a OneDrive folder once the token check answers. It sends an authorized GET for the
 * children of folderId's item path under owner.userUrl through owner.startRequest as sGetUserInfo,
 * with no body and no file.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class OneDriveListChildrenCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final OneDriveService owner;
    final String folderId;

    OneDriveListChildrenCallback(OneDriveService owner, String folderId) {
        this.owner = owner;
        this.folderId = folderId;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        owner.updateAuthHeader();
        // On failure sGetUserInfo goes to handleRequestError with no file, and no request is sent;
        // the header update above has already run.
        if (!success) {
            owner.handleRequestError(CloudService.SugarSyncOperation.sGetUserInfo.getValue(), false, null);
            return;
        }
        URL url = myApp.makeUrl(String.format("%s/%s/children",
                owner.userUrl, owner.itemPath(folderId)));
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", owner.authHeader);
        owner.startRequest(url, CloudService.SugarSyncOperation.sGetUserInfo.getValue(),
                null, headers, "GET", null);
    }
}
