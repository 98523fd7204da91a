/*
 * Creates a pCloud folder after the token check by calling the API's createfolder method with GET
 * and query parameters. For example, a folderName of "My Docs" is sent as name=My%20Docs. The
 * request and a failed connection both use the sCreateFolder code, so the owner reports either
 * outcome through the same path.
 */
package com.ixvimex.Rainbow.cloud;

import android.net.Uri;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

final class PCloudCreateFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final PCloudFileSystem owner;
    final String parentId;
    final String folderName;

    PCloudCreateFolderCallback(PCloudFileSystem owner, String parentId, String folderName) {
        this.owner = owner;
        this.parentId = parentId;
        this.folderName = folderName;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        owner.refreshAuthHeader();
        if (!connected) {
            owner.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
        } else {
            // parentId goes through owner.toFolderId before use, and folderName is URL-encoded
            // before it is inserted.
            URL url = myApp.createUrl(
                    String.format("%s/createfolder?folderid=%s&name=%s", owner.apiUrl, owner.toFolderId(parentId), Uri.encode(folderName))
            );
            HashMap<String, String> headers = new HashMap<String, String>(1);
            headers.put("Authorization", owner.authHeader);
            // There is no body, because the parameters travel in the query string.
            owner.startRequest(url, SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), (String)null, headers, "GET", null);
        }
    }
}
