/*
 * Lists one folder's contents on PCloudFileSystem after the connection state is reported. Both the
 * GET and the error path are tagged with the sGetUserInfo operation code, so the reply is handled
 * by whatever that code routes to.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class ListFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final PCloudFileSystem drive;
    final String folderId;

    ListFolderCallback(PCloudFileSystem pCloudFileSystem, String str) {
        this.drive = pCloudFileSystem;
        this.folderId = str;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        this.drive.refreshAuthHeader();
        if (!connected) {
            this.drive.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), false, null);
            return;
        }
        // The stored id is passed through toFolderId before it goes into the folderid query, and
        // only an Authorization header is sent.
        URL url = myApp.toUrl(String.format("%s/listfolder?folderid=%s", this.drive.apiUrl, this.drive.toFolderId(this.folderId)));
        HashMap<String, String> hashMap = new HashMap<>(1);
        hashMap.put("Authorization", this.drive.authHeader);
        this.drive.startRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), (String) null, hashMap, "GET", (FileObj) null);
    }
}
