/*
 * Runs once the token check that BitcasaFileService.createFolder starts has answered, and asks the
 * Bitcasa API to create folderName inside parentId with a form-encoded POST. A failed check
 * reports sCreateFolder to handleRequestError without a file. Otherwise the body, headers and
 * operation code go to owner.startRequest, and BitcasaFileService.onSuccess has an sCreateFolder
 * branch that reports the returned item paths.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import android.net.Uri;

import java.net.URL;
import java.util.HashMap;

class BitcasaCreateFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BitcasaFileService owner;
    final String parentId;
    final String folderName;

    BitcasaCreateFolderCallback(BitcasaFileService owner, String parentId, String folderName) {
        this.owner = owner;
        this.parentId = parentId;
        this.folderName = folderName;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        if (!success) {
            owner.handleRequestError(CloudService.SugarSyncOperation.sCreateFolder.getValue(), false, null);
            return;
        }
        // parentId is percent-encoded with slashes kept, so "/a b/c" becomes "/a%20b/c" and stays
        // split into path segments.
        URL endpoint = myApp.makeUrl(String.format("%s/folders/%s/?access_token=%s",
                owner.baseUrl, Uri.encode(parentId, "/"), owner.accessToken));
        HashMap<String, String> body = new HashMap<>(1);
        body.put("folder_name", folderName);
        String params = myApp.encodeParams(body);
        HashMap<String, String> headers = new HashMap<>(3);
        headers.put("User-Agent", "Rainbow");
        headers.put("Content-Length", String.format("%d", params.length()));
        owner.startRequest(endpoint, CloudService.SugarSyncOperation.sCreateFolder.getValue(),
                params, headers, "POST", null);
    }
}
