/*
 * Requests the children of one Drive folder after the token check, using the Drive query "'<id>'
 * in parents" on the owner's filesUrl. The owner starts the request under the sGetUserInfo code. A
 * failed connection is reported to handleRequestError under that same code, so success and failure
 * arrive on one operation.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

final class DriveListFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final DriveService owner;
    final String folderId;

    DriveListFolderCallback(DriveService owner, String folderId) {
        this.owner = owner;
        this.folderId = folderId;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        owner.refreshAuthHeader();
        if (!connected) {
            owner.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), false, null);
        } else {
            // Lists the children of one folder. A folder id "x" gives "<filesUrl>?q='x'%20in%20
            // parents" after toDriveId.
            URL url = myApp.createUrl(
                    myApp.encodeUrl(String.format("%s?q='%s' in parents", owner.filesUrl, owner.toDriveId(folderId)))
            );
            // Only the User-Agent and the current Authorization header are sent, and there is no
            // body.
            HashMap<String, String> headers = new HashMap<String, String>(2);
            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", owner.authHeader);
            owner.startRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), (String)null, headers, "GET", null);
        }
    }
}
