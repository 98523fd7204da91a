/*
 * Builds an unsent DELETE HttpRequest for the item that itemPath derives from the file's
 * sourcePath, under the service's userUrl. It carries User-Agent and the refreshed Authorization
 * header and has no body. The request, or null when there is no connection, is handed to
 * downloadDelegate.onRequestReady if that delegate is set.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class DeleteFolderRequestBuilder implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final OneDriveService service;
    final FileObj         file;

    DeleteFolderRequestBuilder(final OneDriveService service, final FileObj file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        service.updateAuthHeader();
        if (!isConnected) {
            if (service.downloadDelegate != null) service.downloadDelegate.onRequestReady(null);
        } else {
            // The format puts exactly one slash between userUrl and the item segment; e.g. userUrl
            // U and itemPath result S give U/S, so a trailing slash on U would yield a double
            // slash.
            URL url = myApp.createUrl(String.format("%s/%s", service.userUrl, service.itemPath(file.sourcePath)));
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
