/*
 * Builds a GET for a file's content on EgnyteFileProvider's fs-content endpoint and hands it to
 * downloadDelegate.onRequestReady for the caller to run. When the token check fails it hands over
 * null instead, and with no downloadDelegate set nothing is passed on.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.HttpRequest;

import android.net.Uri;

import java.net.URL;
import java.util.HashMap;

class ReadFileCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final EgnyteFileProvider api;
    final FileObj item;


    ReadFileCallback(EgnyteFileProvider api, FileObj item) {
        this.api = api;
        this.item = item;
    }

    @Override
    public void onConnectionChanged(boolean result) {

        if (!result) {
            if (api.downloadDelegate != null) api.downloadDelegate.onRequestReady(null);
            return;
        }

        URL url = myApp.toUrl(String.format("%s/fs-content%s",
            api.baseUrl, Uri.encode(item.targetPath, "/")));

        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", api.authorizationHeader);

        HttpRequest req = new HttpRequest();
        req.setUrl(url);
        req.setMethod("GET");
        req.setHeaders(headers);
        req.setHasBody(false);

        if (api.downloadDelegate != null)
            api.downloadDelegate.onRequestReady(req);
    }
}
