/*
 * Builds, but does not send, a DELETE request for a file on EgnyteFileProvider's fs endpoint and
 * hands it to downloadDelegate.onRequestReady. When the token check fails it hands over null
 * instead, and when no downloadDelegate is set nothing is passed on.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.HttpRequest;

import android.net.Uri;

import java.net.URL;
import java.util.HashMap;

class DeleteFileCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final EgnyteFileProvider api;
    final FileObj item;

    DeleteFileCallback(EgnyteFileProvider api, FileObj item) {
        this.api = api;
        this.item = item;
    }

    @Override
    public void onConnectionChanged(boolean result) {

        if (!result) {
            if (api.downloadDelegate != null) api.downloadDelegate.onRequestReady(null);
            return;
        }

        // Uri.encode with "/" allowed keeps the path's slashes and escapes the rest, so "/My
        // Docs/a b.txt" becomes "/My%20Docs/a%20b.txt".
        URL url = myApp.toUrl(String.format("%s/fs%s",
            api.baseUrl, Uri.encode(api.normalizePath(item.sourcePath), "/")));

        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", api.authorizationHeader);

        HttpRequest req = new HttpRequest();
        req.setUrl(url);
        req.setMethod("DELETE");
        req.setHeaders(headers);
        req.setHasBody(false);

        if (api.downloadDelegate != null)
            api.downloadDelegate.onRequestReady(req);
    }
}
