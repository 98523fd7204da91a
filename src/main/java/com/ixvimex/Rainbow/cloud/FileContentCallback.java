/*
 * Prepares an authenticated GET for one file's content on a SkyDriveProvider once the credential
 * connection state is known. It passes the built request, or null when disconnected, to the
 * provider's downloadDelegate.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class FileContentCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    /**
     * Builds a GET for a file's content and hands it to downloadDelegate instead of sending it.
     */
    final SkyDriveProvider service;
    final FileObj file;

    FileContentCallback(SkyDriveProvider ua, FileObj fileObj) {
        this.service = ua;
        this.file = fileObj;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Refreshed before either branch, so authHeader holds the latest token when it is copied
        // into the headers below.
        this.service.refreshAuthHeader();
        if (!connected) {
            if (this.service.downloadDelegate != null) {
                // Passing null tells the delegate that no request could be made; with no delegate
                // the call ends silently.
                this.service.downloadDelegate.onRequestReady(null);
                return;
            }
            return;
        }
        // For base URL B and an item path P returned by driveItemPath, the URL is B/P/content.
        URL url = myApp.makeUrl(String.format("%s/%s/content", this.service.baseUrl, this.service.driveItemPath(this.file.targetPath)));
        HashMap<String, String> headers = new HashMap<String, String>(2);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", this.service.authHeader);
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("GET");
        request.setHeaders(headers);
        if (this.service.downloadDelegate != null) {
            this.service.downloadDelegate.onRequestReady(request);
        }
    }
}
