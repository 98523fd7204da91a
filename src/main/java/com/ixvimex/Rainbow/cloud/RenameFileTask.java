/*
 * Renames a remote file by sending a PUT with a JSON body holding the new name to
 * baseUrl/files/<sourcePath> through startRequest, tagged with the sRenameFile code and the file.
 * The auth header is refreshed first. No connection, or a JSONException while building the body,
 * ends instead in handleRequestError with the same code, false and the file.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RenameFileTask implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BoxFileService service;
    final FileObj file;
    final String newName;

    RenameFileTask(final BoxFileService service, final FileObj file, final String newName) {
        this.service = service;
        this.file = file;
        this.newName = newName;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        service.refreshAuthHeader();
        if (!isConnected) {
            service.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, file);
        } else {
            URL url = myApp.createUrl(String.format("%s/files/%s",
                    service.baseUrl, file.sourcePath));
            try {
                JSONObject data = new JSONObject();
                data.put("name", newName);
                // The body is passed as a String, and the same text is measured below for
                // Content-Length.
                String body = data.toString();

                HashMap<String, String> headers = new HashMap<String, String>(3);

                headers.put("User-Agent", "Rainbow");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // The length is taken from the UTF-8 bytes to match the declared charset; e.g. the
                // name é.txt gives {"name":"é.txt"}, which is 16 characters but 17 bytes.
                headers.put("Content-Length", String.format("%d", body.getBytes(Charset.forName("UTF-8")).length));
                headers.put("Authorization", service.authHeader);

                service.startRequest(url, SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), body,
                        headers, "PUT", file);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON failure is reported like a lost connection, with the same code, false and
                // the file.
                service.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, file);
            }
        }
    }
}
