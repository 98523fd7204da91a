/*
 * Builds, but does not send, a DELETE request for one file once the connection state is known. The
 * URL is baseUrl/files/ followed by the file's sourcePath, the headers are User-Agent and
 * Authorization, and there is no body. The finished HttpRequest goes to
 * downloadDelegate.onRequestReady, or null goes there when there is no connection.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class DeleteFileRequestBuilder implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BoxFileService service;
    final FileObj        file;

    DeleteFileRequestBuilder(final BoxFileService service, final FileObj file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Called before either branch; the Authorization value read below is whatever authHeader
        // holds after this call.
        service.refreshAuthHeader();
        if (!isConnected) {
            if (service.downloadDelegate != null) service.downloadDelegate.onRequestReady(null);
        } else {
            URL url = myApp.createUrl(String.format("%s/files/%s", service.baseUrl, file.sourcePath));
            HashMap<String, String> headers = new HashMap<String, String>(2);

            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", service.authHeader);

            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("DELETE");
            request.setHeaders(headers);
            request.setHasBody(false);
            if (service.downloadDelegate != null) {
                service.downloadDelegate.onRequestReady(request);
            }
        }
    }
}
