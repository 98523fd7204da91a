/*
 * Prepares a file upload on PCloudFileSystem once the credential object reports its connection
 * state. Rather than sending the request itself, it hands a PUT HttpRequest marked as having a
 * body to the transfer delegate. When there is no connection, the delegate instead gets a null
 * request and false for the same file.
 */
package com.ixvimex.Rainbow.cloud;

import android.net.Uri;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class PCloudUploadFileCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final PCloudFileSystem drive;
    final FileObj file;
    final String folderId;

    PCloudUploadFileCallback(PCloudFileSystem pCloudFileSystem, FileObj fileObj, String str) {
        this.drive = pCloudFileSystem;
        this.file = fileObj;
        this.folderId = str;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        this.drive.refreshAuthHeader();
        if (connected) {
            // The query passes renameifexists=1 and nopartial=0. The folder id is mapped through
            // toFolderId, and the file name is percent-encoded.
            URL url = myApp.toUrl(String.format("%s/uploadfile?folderid=%s&filename=%s&renameifexists=1&nopartial=0", this.drive.apiUrl, this.drive.toFolderId(this.folderId), Uri.encode(this.file.fileName)));
            // Only an Authorization header is set; unlike the Box callbacks, no User-Agent is
            // sent.
            HashMap<String, String> hashMap = new HashMap<>(1);
            hashMap.put("Authorization", this.drive.authHeader);
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            httpRequest.setMethod("PUT");
            httpRequest.setHeaders(hashMap);
            httpRequest.setHasBody(true);
            this.drive.transferDelegate.onFileReady(this.file, httpRequest, true);
            return;
        }
        // The failure is reported per file, passing back the same FileObj the callback was created
        // with.
        this.drive.transferDelegate.onFileReady(this.file, null, false);
    }
}
