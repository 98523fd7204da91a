/*
 * Builds the multipart POST request that uploads one file into a Bitcasa folder and passes it,
 * with a true flag, to the service's transfer listener. When the connection check fails, the
 * listener gets the file with a null request and false instead. The request carries only the
 * multipart framing as a body prefix and suffix, and it is flagged as having a body.
 */
package com.ixvimex.Rainbow.cloud;

import android.net.Uri;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.HttpRequest;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Listener used to build a Request for uploading.
 */
class FileUploadCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final FileObj item;
    final String path;
    final BitcasaFileService session;

    FileUploadCallback(BitcasaFileService bitcasaFileService, FileObj file, String string) {
        session = bitcasaFileService;
        item = file;
        path = string;
    }

    /**
     * Constructs the http request for the file upload.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected) {
            session.transferDelegate.onFileReady(item, null, false);
            return;
        }

        // Slashes in the destination path are kept while other characters are percent-encoded, so
        // "/My Docs" yields base/files/My%20Docs/?access_token=... The format expects the path to
        // begin with a slash.
        URL url = myApp.toUrl(String.format("%s/files%s/?access_token=%s", session.baseUrl, Uri.encode(path, "/"), session.accessToken));

        String boundary = "0xKhTmLbOuNdArY";
        String contentType = String.format("multipart/form-data;boundary=%s", boundary);
        // The prefix opens with CRLF and the boundary delimiter, then names the form field "file"
        // with the item's file name. getBytes uses the platform default charset.
        byte[] bodyPrefix = new StringBuffer()
                .append(String.format("\r\n--%s\r\n", boundary))
                .append(String.format("Content-Disposition:form-data;name=\"file\";filename=\"%s\"\r\n", item.fileName))
                .append("Content-Transfer-Encoding: binary\r\n\r\n")
                .toString().getBytes();
        byte[] bodySuffix = String.format("\r\n--%s--\r\n", boundary).getBytes();

        HashMap<String, String> headers = new HashMap<>(3);
        headers.put("User-Agent", "Rainbow");
        headers.put("Content-Type", contentType);

        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("POST");
        request.setHeaders(headers);
        request.setBodyPrefix(bodyPrefix);
        request.setBodySuffix(bodySuffix);
        request.setHasBody(true);

        session.transferDelegate.onFileReady(item, request, true);
    }
}
