/*
 * Deletes a folder through BoxFileService once the credential object reports its connection state.
 * onConnectionChanged refreshes the auth header first, then either reports an sDeleteFolder error
 * for the file or sends a DELETE to the folders endpoint.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class BoxDeleteFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BoxFileService drive;
    final FileObj file;

    BoxDeleteFolderCallback(BoxFileService boxFileService, FileObj fileObj) {
        this.drive = boxFileService;
        this.file = fileObj;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        this.drive.refreshAuthHeader();
        if (!connected) {
            this.drive.handleRequestError(SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), false, this.file);
            return;
        }
        // sourcePath is used as the folder id, recursive=false goes in the query, and the reply is
        // routed by the sDeleteFolder code.
        URL url = myApp.toUrl(String.format("%s/folders/%s?recursive=false", this.drive.baseUrl, this.file.sourcePath));
        HashMap<String, String> hashMap = new HashMap<>(2);
        hashMap.put("User-Agent", "Rainbow");
        hashMap.put("Authorization", this.drive.authHeader);
        this.drive.startRequest(url, SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), (String) null, hashMap, "DELETE", this.file);
    }
}
