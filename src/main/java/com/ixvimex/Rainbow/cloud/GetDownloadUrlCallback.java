/*
 * Builds a plain GET request for a file's download address on PCloudFileSystem and hands it to the
 * download delegate once the connection state is known. When not connected, the delegate receives
 * null instead, so a set delegate hears back in both cases.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;

class GetDownloadUrlCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final PCloudFileSystem drive;
    final FileObj file;

    GetDownloadUrlCallback(PCloudFileSystem pCloudFileSystem, FileObj fileObj) {
        this.drive = pCloudFileSystem;
        this.file = fileObj;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        this.drive.refreshAuthHeader();
        if (connected) {
            // targetPath is taken as a full URL here, not joined with apiUrl, and no Authorization
            // header is added to the request.
            URL url = myApp.toUrl(this.file.targetPath);
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            httpRequest.setMethod("GET");
            httpRequest.setHasBody(false);
            if (this.drive.downloadDelegate != null) {
                this.drive.downloadDelegate.onRequestReady(httpRequest);
                return;
            }
            return;
        }
        if (this.drive.downloadDelegate != null) {
            this.drive.downloadDelegate.onRequestReady(null);
        }
    }
}
