/*
 * Deletes a folder by sending the request through the service rather than returning it. With a
 * connection, it issues DELETE to userUrl joined with itemPath(sourcePath) via startRequest,
 * passing the sDeleteFolder operation code and the folder. Without one, it passes the same code,
 * false and the folder to handleRequestError.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class DeleteFolderTask implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final OneDriveService service;
    final FileObj         folder;

    DeleteFolderTask(final OneDriveService service, final FileObj folder) {
        this.service = service;
        this.folder = folder;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        service.updateAuthHeader();
        if (!isConnected) {
            service.handleRequestError(SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), false, folder);
        } else {
            URL url = myApp.createUrl(String.format("%s/%s", service.userUrl, service.itemPath(folder.sourcePath)));
            HashMap<String, String> headers = new HashMap<String, String>(2);
            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", service.authHeader);

            // The (String) null cast gives the absent body its String type; the folder travels
            // with the call alongside the operation code.
            service.startRequest(url, SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), (String) null,
                    headers, "DELETE", folder);
        }
    }

}
