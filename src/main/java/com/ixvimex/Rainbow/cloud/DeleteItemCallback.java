/*
 * Prepares a DELETE for a ShareFileProvider item without sending it. The request, with refreshed
 * authorization and no body, goes to downloadDelegate.onRequestReady, and a failed token check
 * hands over null instead. Without a downloadDelegate the result is dropped.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.HttpRequest;

import java.net.URL;
import java.util.HashMap;

class DeleteItemCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final ShareFileProvider provider;
    final FileObj item;

    DeleteItemCallback(ShareFileProvider api, FileObj item) {
        this.provider = api;
        this.item = item;
    }

    @Override
    public void onConnectionChanged(boolean result) {
        // Refreshed before the failure check too, so the header matches the credentials' current
        // token in either case.
        provider.refreshAuthHeader();

        if (!result) {
            if (provider.downloadDelegate != null) provider.downloadDelegate.onRequestReady(null);
            return;
        }

        // item.sourcePath is the item Id that ShareFileProvider.onSuccess stored from the listing.
        URL url = myApp.toUrl(String.format("%s/Items(%s)",
            provider.baseUrl, item.sourcePath));

        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", provider.authHeader);

        HttpRequest req = new HttpRequest();
        req.setUrl(url);
        req.setMethod("DELETE");
        req.setHeaders(headers);
        req.setHasBody(false);

        if (provider.downloadDelegate != null)
            provider.downloadDelegate.onRequestReady(req);
    }
}
