/*
 * Prepares a DELETE request for one SugarSync file at its source path but does not send it. The
 * request goes to the storage client's download listener, and when the credential check finds no
 * connection the listener receives null. Only the user agent and authorization headers are set,
 * and the request is flagged as having no body.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.HttpRequest;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Listener used to create a request used for deleting a file.
 */
class SugarSyncDeleteFileCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final FileObj item;
    final SugarSyncStorage client;

    SugarSyncDeleteFileCallback(SugarSyncStorage sugarSyncStorage, FileObj file) {
        client = sugarSyncStorage;
        item = file;
    }

    /**
     * Adds file parameters needed for the http request.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected) {
            if (client.downloadDelegate != null) {
                client.downloadDelegate.onRequestReady(null);
            }
            return;
        }

        // The file's source path is the full request address. The built request is handed to the
        // listener instead of going through the client's startRequest.
        URL url = myApp.toUrl(item.sourcePath);

        HashMap<String, String> headers = new HashMap<>(3);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", client.accessTokenLocation());

        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("DELETE");
        request.setHeaders(headers);
        request.setHasBody(false);

        if (client.downloadDelegate != null) {
            client.downloadDelegate.onRequestReady(request);
        }
    }
}
