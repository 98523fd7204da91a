/*
 * Prepares a multipart upload of one file to the Google Drive v2 upload endpoint after the token
 * check. The JSON metadata part and the header of the binary part form the body prefix, and the
 * closing boundary forms the suffix. The file's bytes must sit between them for the body to be a
 * complete multipart message. The finished request goes to the owner's transfer delegate with
 * true; a failed connection, or any exception while building, gives null and false.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.mimeTypeDriveObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

final class UploadCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final DriveService owner;
    final FileObj file;
    final String parentId;

    UploadCallback(DriveService owner, FileObj file, String parentId) {
        this.owner = owner;
        this.file = file;
        this.parentId = parentId;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        owner.refreshAuthHeader();
        if (!connected) {
            owner.transferDelegate.onFileReady(file, null, false);
        } else {
            URL url = myApp.createUrl("https://www.googleapis.com/upload/drive/v2/files");
            // With this boundary, the Content-Type is "multipart/mixed;boundary=0xKhTmLbOuNdArY".
            // Each part begins after "\r\n--0xKhTmLbOuNdArY\r\n", and the body ends with
            // "\r\n--0xKhTmLbOuNdArY--". Under multipart rules, the boundary must not appear in
            // the file content.
            String contentTypeFormat = "multipart/mixed;boundary=%s", textFormat = "%s",
                    boundary = "0xKhTmLbOuNdArY",
                    contentType = String.format(contentTypeFormat, boundary),
                    delimeter = String.format("\r\n--%s\r\n", boundary),
                    closeDelim = String.format("\r\n--%s--", boundary);
            HashMap<String, String> map = new HashMap<String, String>();
            // The parent reference is a single entry, "id", mapped to the Drive form of parentId.
            map.put("id", owner.toDriveId(parentId));

            // The metadata takes its name from the file and uses a generic binary MIME type; Gson
            // turns it into the JSON part below.
            mimeTypeDriveObj driveItem = new mimeTypeDriveObj(file.fileName, "application/octet-stream", map);
            try {
                String meta = new com.google.gson.Gson().toJson(driveItem);
                // multipart body: JSON metadata part, then the header of the binary part
                StringBuffer sb = new StringBuffer();
                sb.append(String.format(textFormat, delimeter));
                sb.append("Content-Type: application/json\r\n\r\n");
                sb.append(String.format("%s%s", meta, delimeter));
                sb.append("Content-Type: application/octet-stream\r\n");
                sb.append("Content-Transfer-Encoding: binary\r\n\r\n");

                // Encoded with the platform default charset, as the suffix is.
                byte[] prefix = sb.toString().getBytes();
                byte[] suffix = String.format(textFormat, closeDelim).getBytes();

                HashMap<String, String> headers = new HashMap<String, String>(3);
                headers.put("User-Agent", "Rainbow");
                headers.put("Authorization", owner.authHeader);
                headers.put("Content-Type", contentType);
                headers.put("uploadType", "multipart");

                HttpRequest request = new HttpRequest();
                request.setUrl(url);
                request.setMethod("POST");
                request.setHeaders(headers);
                request.setBodyPrefix(prefix);
                request.setBodySuffix(suffix);
                request.setHasBody(true);

                owner.transferDelegate.onFileReady(file, request, true);

            } catch (Exception e) {
                // A failure while serializing or encoding is reported the same way as a lost
                // connection.
                owner.transferDelegate.onFileReady(file, null, false);
            }
        }
    }
}
