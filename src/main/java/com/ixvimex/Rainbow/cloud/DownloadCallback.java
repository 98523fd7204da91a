/*
 * Turns a finished token check into a download request for a Drive file. On success it builds an
 * authorized GET for the file's targetPath URL and hands it to the owner's download delegate. When
 * the connection failed, the delegate receives null instead.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

final class DownloadCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final DriveService owner;
    final FileObj file;

    DownloadCallback(DriveService owner, FileObj file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Runs before either branch, so the header matches the credentials' current token.
        owner.refreshAuthHeader();
        if (!connected) {
            if (owner.downloadDelegate != null) {
                owner.downloadDelegate.onRequestReady(null);
            }
        } else {
            // targetPath must already be a full URL, because it is used as it is.
            URL url = myApp.createUrl(file.targetPath);
            HashMap<String, String> headers = new HashMap<String, String>(3);
            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", owner.authHeader);
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("GET");
            request.setHeaders(headers);
            if (owner.downloadDelegate != null) {
                owner.downloadDelegate.onRequestReady(request);
            }
        }
    }
}
