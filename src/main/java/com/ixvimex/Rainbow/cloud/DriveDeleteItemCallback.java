/*
 * Builds the request that deletes one Drive item after the token check. The URL joins the owner's
 * filesUrl and the item's sourcePath, for example "<filesUrl>/abc" for sourcePath "abc", and it is
 * sent as a DELETE with the current Authorization header. The request, or null when the connection
 * failed, goes to the owner's download delegate, which is left to send it.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

final class DriveDeleteItemCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final DriveService owner;
    final FileObj file;

    DriveDeleteItemCallback(DriveService owner, FileObj file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        owner.refreshAuthHeader();
        if (!connected) {
            if (owner.downloadDelegate != null) {
                owner.downloadDelegate.onRequestReady(null);
            }
        } else {
            URL url = myApp.createUrl(
                    String.format("%s/%s", owner.filesUrl, file.sourcePath)
            );
            HashMap<String, String> headers = new HashMap<String, String>(2);
            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", owner.authHeader);
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("DELETE");
            request.setHeaders(headers);
            // DELETE carries no payload, so the body flag is cleared.
            request.setHasBody(false);
            if (owner.downloadDelegate != null) {
                owner.downloadDelegate.onRequestReady(request);
            }
        }
    }
}
