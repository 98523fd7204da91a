/*
 * Turns a connection result into a DELETE request for one file's drive item and hands it to the
 * owning provider's downloadDelegate, which does the sending. A failed connection is reported to
 * that delegate as a null request, and nothing happens when no delegate is set.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class DeleteCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final SkyDriveProvider owner;
    final FileObj file;

    DeleteCallback(SkyDriveProvider provider, FileObj fileObj) {
        owner = provider;
        file = fileObj;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Runs before both outcomes so that authHeader, read into the Authorization header below,
        // holds the refreshed value.
        owner.refreshAuthHeader();
        if (!connected) {
            if (owner.downloadDelegate != null) {
                owner.downloadDelegate.onRequestReady(null);
                return;
            }
            return;
        }
        URL fileUrl = myApp.toUrl(String.format("%s/%s", owner.baseUrl, owner.driveItemPath(file.sourcePath)));
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", owner.authHeader);
        HttpRequest downRequest = new HttpRequest();
        downRequest.setUrl(fileUrl);
        downRequest.setMethod("DELETE");
        downRequest.setHeaders(headers);
        downRequest.setHasBody(false);
        if (owner.downloadDelegate != null) {
            owner.downloadDelegate.onRequestReady(downRequest);
        }
    }
}
