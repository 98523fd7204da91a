/*
 * Runs after the token check started by BitcasaFileService.deleteFolder and sends a DELETE to the
 * folders endpoint, naming the folder by its sourcePath in a form-encoded body. The FileObj goes
 * with both the error report and the request, so either outcome can be matched to the folder.
 * onSuccess answers sDeleteFolder with an empty delegate.onSuccess.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class BitcasaDeleteFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BitcasaFileService owner;
    final FileObj file;

    BitcasaDeleteFolderCallback(BitcasaFileService owner, FileObj file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        if (!success) {
            owner.handleRequestError(CloudService.SugarSyncOperation.sDeleteFolder.getValue(), false, file);
            return;
        }
        // Only the token is in the query; the folder to delete is named solely by the body's path
        // field.
        URL endpoint = myApp.makeUrl(String.format("%s/folders?access_token=%s",
                owner.baseUrl, owner.accessToken));
        HashMap<String, String> body = new HashMap<>(1);
        body.put("path", file.sourcePath);
        String params = myApp.encodeParams(body);
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("User-Agent", "Rainbow");
        headers.put("Content-Length", String.format("%d", params.length()));
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        owner.startRequest(endpoint, CloudService.SugarSyncOperation.sDeleteFolder.getValue(),
                params, headers, "DELETE", file);
    }
}
