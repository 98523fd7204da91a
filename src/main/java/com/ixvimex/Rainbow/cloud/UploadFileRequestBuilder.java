/*
 * Prepares a multipart upload for one file without including the file's bytes. It builds the form
 * text that goes before and after those bytes and sets a Content-Type naming the boundary. It then
 * hands transferDelegate.onFileReady an HttpRequest carrying the text as body prefix and suffix,
 * with hasBody true. Without a connection, the delegate gets the file, a null request and false.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class UploadFileRequestBuilder implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BoxFileService service;
    final FileObj        file;
    final String         parentId;

    UploadFileRequestBuilder(final BoxFileService service, final FileObj file, final String parentId) {
        this.service = service;
        this.file = file;
        this.parentId = parentId;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        service.refreshAuthHeader();
        if (!isConnected) {
            service.transferDelegate.onFileReady(file, null, false);
        } else {
            // A fixed upload host, unlike the other builders here, which start from the service's
            // base URL.
            URL url = myApp
                    .createUrl("https://upload.box.com/api/2.0/files/content");

            // The same boundary string must appear in this header and in every delimiter below, or
            // the parts cannot be split apart.
            String ct = String.format("multipart/form-data;boundary=%s", "0xKhTmLbOuNdArY");
            StringBuffer sb = new StringBuffer();

            // Prefix layout: an opening delimiter, a parent_id field holding toFolderId(parentId),
            // a second delimiter, then the file part's headers ending in a blank line, so the file
            // bytes belong directly after it.
            sb.append(String.format("\r\n--%s\r\n", "0xKhTmLbOuNdArY"));
            sb.append(String.format(
                    "Content-Disposition:form-data;name=\"parent_id\"\r\n\r\n%s\r\n--%s\r\n",
                    service.toFolderId(parentId), "0xKhTmLbOuNdArY"));
            // The filename comes from file.fileName and is inserted between quotes as it stands.
            sb.append(String
                    .format("Content-Disposition:form-data;name=\"filename\";filename=\"%s\"\r\n",
                            file.fileName));
            sb.append("Content-Transfer-Encoding: binary\r\n\r\n");

            String str = sb.toString();
            final byte[] prefix = str.getBytes();
            // The closing delimiter adds two dashes after the boundary, which marks the end of the
            // multipart body.
            final byte[] suffix = String.format("\r\n--%s--\r\n", "0xKhTmLbOuNdArY")
                    .getBytes();

            HashMap<String, String> headers = new HashMap<String, String>(3);

            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", service.authHeader);
            headers.put("Content-Type", ct);

            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("POST");
            request.setHeaders(headers);
            request.setBodyPrefix(prefix);
            request.setBodySuffix(suffix);
            request.setHasBody(true);

            // This is the success path: the request carries only the prefix and suffix, and the
            // true flag distinguishes it from the disconnected report.
            service.transferDelegate.onFileReady(file, request, true);
        }
    }
}
