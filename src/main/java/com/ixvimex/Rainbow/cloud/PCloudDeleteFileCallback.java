/*
 * Builds, but does not send, the request that deletes one pCloud file: a GET with no body to the
 * deletefile method, using the file's sourcePath as fileid and the current Authorization header.
 * The owner's download delegate receives the request, or null when the connection failed.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

final class PCloudDeleteFileCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final PCloudFileSystem owner;
    final FileObj file;

    PCloudDeleteFileCallback(PCloudFileSystem owner, FileObj file) {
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
            // For example, a sourcePath of "123" gives "<apiUrl>/deletefile?fileid=123".
            URL url = myApp.createUrl(
                    String.format("%s/deletefile?fileid=%s", owner.apiUrl, file.sourcePath)
            );
            HashMap<String, String> headers = new HashMap<>(1);
            headers.put("Authorization", owner.authHeader);
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("GET");
            request.setHeaders(headers);
            request.setHasBody(false);
            if (owner.downloadDelegate != null) {
                owner.downloadDelegate.onRequestReady(request);
            }
        }
    }
}
