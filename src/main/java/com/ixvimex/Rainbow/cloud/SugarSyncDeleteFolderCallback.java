/*
 * Deletes a SugarSync folder after the credential check. With a connection it hands a bodyless
 * DELETE for the folder's source path to the storage client's startRequest, tagged with the
 * delete-folder operation and the item. Without one it reports that operation as failed for the
 * item.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Listener used to send the request for a folder deletion.
 */
class SugarSyncDeleteFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final FileObj item;
    final SugarSyncStorage client;

    SugarSyncDeleteFolderCallback(SugarSyncStorage sugarSyncStorage, FileObj file) {
        client = sugarSyncStorage;
        item = file;
    }

    /**
     * Sends the request for the deletion if credentials are valid.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected) {
            client.handleRequestError(SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), false, item);
            return;
        }

        URL url = myApp.toUrl(item.sourcePath);

        HashMap<String, String> headers = new HashMap<>(3);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", client.accessTokenLocation());

        // No Content-Type or Content-Length header is set because the request carries no body.
        client.startRequest(url, SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), (String) null, headers, "DELETE", item);
    }
}
