/*
 * Deletes a pCloud folder after the token check by calling deletefolder with the folder's
 * sourcePath as folderid. The folder object goes with the sDeleteFolder code to startRequest and,
 * on a failed connection, to handleRequestError, so either outcome stays tied to the folder.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

final class PCloudDeleteFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final PCloudFileSystem owner;
    final FileObj folder;

    PCloudDeleteFolderCallback(PCloudFileSystem owner, FileObj folder) {
        this.owner = owner;
        this.folder = folder;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        owner.refreshAuthHeader();
        if (!connected) {
            owner.handleRequestError(SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), false, folder);
        } else {
            URL url = myApp.createUrl(
                    String.format("%s/deletefolder?folderid=%s", owner.apiUrl, folder.sourcePath)
            );
            HashMap<String, String> headers = new HashMap<>(2);
            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", owner.authHeader);
            owner.startRequest(url, SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), (String)null, headers, "GET", folder);
        }
    }
}
