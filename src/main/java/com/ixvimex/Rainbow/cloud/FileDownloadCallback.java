/*
 * Runs after the credential check reports whether a connection is available. With a connection it
 * builds a GET request that downloads one file from the Bitcasa service and hands it to the
 * service's download listener. Without one the listener gets null instead, so a listener that is
 * set hears back on both paths.
 */
package com.ixvimex.Rainbow.cloud;

import android.net.Uri;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.HttpRequest;

import java.net.URL;

/**
 * Listener used to represent data needed for file download.
 */
class FileDownloadCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final FileObj item;
    final BitcasaFileService session;

    FileDownloadCallback(BitcasaFileService bitcasaFileService, FileObj file) {
        session = bitcasaFileService;
        item = file;
    }

    /**
     * Builds the Bitcasa download request for the file and passes it to the request listener.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected) {
            if (session.downloadDelegate != null) {
                session.downloadDelegate.onRequestReady(null);
            }
            return;
        }

        // The file name and target path are encoded with no characters kept, so a target path of
        // "/a b" becomes "%2Fa%20b". The access token is inserted as is.
        URL url = myApp.toUrl(String.format("%s/files/%s?access_token=%s&path=%s", session.baseUrl, Uri.encode(item.fileName), session.accessToken, Uri.encode(item.targetPath)));

        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("GET");
        request.setHeaders(null);

        if (session.downloadDelegate != null) {
            session.downloadDelegate.onRequestReady(request);
        }
    }
}
