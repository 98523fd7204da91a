/*
 * Renames a Bitcasa file after the token check. It POSTs to the files endpoint with
 * operation=rename in the query, and a form body naming the current sourcePath as from and newName
 * as filename. On failure sRenameFile and the file go to handleRequestError; otherwise the file
 * travels with the request, and onSuccess answers sRenameFile with an empty delegate.onSuccess.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class BitcasaRenameFileCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BitcasaFileService owner;
    final FileObj file;
    final String newName;

    BitcasaRenameFileCallback(BitcasaFileService owner, FileObj file, String newName) {
        this.owner = owner;
        this.file = file;
        this.newName = newName;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        // A failed check sends nothing and passes the file on with the error.
        if (!success) {
            owner.handleRequestError(CloudService.SugarSyncOperation.sRenameFile.getValue(), false, file);
            return;
        }
        URL endpoint = myApp.makeUrl(String.format("%s/files?operation=rename&access_token=%s",
                owner.baseUrl, owner.accessToken));
        HashMap<String, String> body = new HashMap<>(1);
        body.put("filename", newName);
        body.put("from", file.sourcePath);
        String params = myApp.encodeParams(body);
        HashMap<String, String> headers = new HashMap<>(3);
        headers.put("User-Agent", "Rainbow");
        headers.put("Content-Length", String.format("%d", params.length()));
        owner.startRequest(endpoint, CloudService.SugarSyncOperation.sRenameFile.getValue(),
                params, headers, "POST", file);
    }
}
