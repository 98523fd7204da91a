/*
 * Starts an upload in ShareFileProvider's service by sending a GET to the target folder's Upload
 * endpoint, tagged sCreateFile. ShareFileProvider.onSuccess takes the ChunkUri from that reply to
 * build the multipart request that carries the content. A failed token check reports the item to
 * transferDelegate with a null request and false.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class UploadFileCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final ShareFileProvider provider;
    final FileObj item;
    final String path;

    UploadFileCallback(ShareFileProvider context, FileObj item, String path) {
        this.provider = context;
        this.item = item;
        this.path = path;

    }

    @Override
    public void onConnectionChanged(boolean result) {
        provider.refreshAuthHeader();

        if (!result) {
            provider.transferDelegate.onFileReady(item, null, false);

            return;
        }

        URL url;
        // As in CreateFolderCallback, "/" is replaced by rootId because the root is addressed by
        // its item Id.
        if (path.equals("/"))
            url = myApp.toUrl(String.format("%s/Items(%s)/Upload?overwrite=false", provider.baseUrl, provider.rootId));
        else
            url = myApp.toUrl(String.format("%s/Items(%s)/Upload?overwrite=false", provider.baseUrl, path));

        HashMap<String, String> headers = new HashMap<>(1);
        headers.put("Authorization", provider.authHeader);

        provider.startRequest(url, SugarSyncStorage.SugarSyncOperation.sCreateFile.getValue(), (String) null, headers, "GET", item);
    }
}
