/*
 * Prepares an upload of a file's content through EgnyteFileProvider. Once the token check reports
 * back, it builds a POST to the fs-content URL of the target folder plus the file name. It hands
 * the request to transferDelegate.onFileReady with true and leaves the body to whoever sends it.
 * On a failed token check it reports the item with a null request and false.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.HttpRequest;

import android.net.Uri;

import java.net.URL;
import java.util.HashMap;

class UploadContentCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final EgnyteFileProvider api;
    final FileObj item;
    final String path;

    UploadContentCallback(EgnyteFileProvider context, FileObj item, String path) {
        this.api = context;
        this.item = item;
        this.path = path;

    }

    @Override
    public void onConnectionChanged(boolean result) {

        if (!result) {
            // transferDelegate is used without a null check here and below, so it must be set
            // before an upload starts.
            api.transferDelegate.onFileReady(item, null, false);
            return;
        }

        URL url = myApp.toUrl(String.format("%s/fs-content%s/%s",
            api.baseUrl, Uri.encode(api.normalizePath(path), "/"), Uri.encode(item.fileName)));


        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("Authorization", api.authorizationHeader);
        headers.put("Content-Type", "application/json");

        HttpRequest req = new HttpRequest();
        req.setUrl(url);
        req.setMethod("POST");
        req.setHeaders(headers);
        req.setHasBody(true);

        api.transferDelegate.onFileReady(item, req, true);

    }
}
