/*
 * Prepares a download request for one file once the owning provider reports its connection state,
 * and hands it to the owner's downloadDelegate instead of sending it. The auth header is refreshed
 * first in both cases. When not connected, the delegate receives null, which lets it tell a
 * failure from a ready request.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class OneDriveDownloadCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final ShareFileProvider owner;
    final FileObj fileEntry;

    OneDriveDownloadCallback(ShareFileProvider owner, FileObj fileEntry) {
        this.owner = owner;
        this.fileEntry = fileEntry;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        owner.refreshAuthHeader();
        if (!connected) {
            if (this.owner.downloadDelegate != null) {
                this.owner.downloadDelegate.onRequestReady(null);
                return;
            }
            return;
        }
        // sourcePath goes inside Items(...) unescaped, so it must already be in the item-id form
        // the service expects.
        URL requestUrl = myApp.createUrl(String.format("%s/Items(%s)/Download", this.owner.baseUrl, fileEntry.sourcePath));
        HashMap<String, String> params = new HashMap<>(3);
        params.put("User-Agent", "Rainbow");
        params.put("Authorization", this.owner.authHeader);
        HttpRequest request = new HttpRequest();
        request.setUrl(requestUrl);
        request.setMethod("GET");
        request.setHeaders(params);
        request.setHasBody(false);
        if (this.owner.downloadDelegate != null) {
            this.owner.downloadDelegate.onRequestReady(request);
        }
    }
}
