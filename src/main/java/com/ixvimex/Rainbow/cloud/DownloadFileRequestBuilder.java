/*
 * Prepares a GET for a file's contents without sending it: the URL is
 * baseUrl/files/<targetPath>/content, with User-Agent and Authorization headers and no body. The
 * request goes to downloadDelegate.onRequestReady, or null goes there when no connection is
 * available. Either call is skipped if downloadDelegate is null.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class DownloadFileRequestBuilder implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BoxFileService service;
    final FileObj        file;

    DownloadFileRequestBuilder(final BoxFileService service, final FileObj file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        service.refreshAuthHeader();
        if (!isConnected) {
            if (service.downloadDelegate != null) service.downloadDelegate.onRequestReady(null);
        } else {
            // The URL is keyed on targetPath, not sourcePath as in the delete builder; e.g. a
            // targetPath of 123 yields baseUrl/files/123/content.
            URL url = myApp.createUrl(String.format("%s/files/%s/content", service.baseUrl, file.targetPath));
            HashMap<String, String> headers = new HashMap<String, String>(3);

            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", service.authHeader);

            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("GET");
            request.setHeaders(headers);
            request.setHasBody(false);
            if (service.downloadDelegate != null) {
                service.downloadDelegate.onRequestReady(request);
            }
        }
    }
}
