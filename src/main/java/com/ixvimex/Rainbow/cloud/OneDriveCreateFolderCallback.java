/*
 * Creates a folder under a parent item once a connection is confirmed. It posts a JSON body naming
 * the folder to the parent's children URL through startBinaryRequest, with the sCreateFolder
 * operation code. Both a missing connection and a JSONException end in handleRequestError with
 * that code, false and a null file. The auth header is refreshed first in every case.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class OneDriveCreateFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final String         parentId;
    final String         name;
    final OneDriveService service;

    OneDriveCreateFolderCallback(final OneDriveService service, final String parentId, final String name) {
        this.service = service;
        this.parentId = parentId;
        this.name = name;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        service.updateAuthHeader();
        if (!isConnected) {
            service.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
        } else {
            // The URL is userUrl/<itemPath(parentId)>/children, so the new folder is posted as a
            // child of the parent item.
            URL url = myApp.createUrl(String.format("%s/%s/children",
                    service.userUrl, service.itemPath(parentId)));
            try {
                JSONObject data = new JSONObject();
                data.put("name", name);
                // Together with the name, this gives a body such as {"name":"Docs","folder":{}},
                // with key order as JSONObject emits it.
                data.put("folder", new JSONObject());
                final byte[] body = data.toString().getBytes();

                HashMap<String, String> headers = new HashMap<String, String>(2);

                headers.put("User-Agent", "Rainbow");
                headers.put("Authorization", service.authHeader);
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // Content-Length counts the encoded body bytes rather than string characters, so
                // it matches what is sent even when the name holds multi-byte characters.
                headers.put("Content-Length", String.format("%d", body.length));

                service.startBinaryRequest(url, SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(),
                        body, headers, "POST", null);
            } catch (JSONException e) {
                e.printStackTrace();
                // Reported exactly as a lost connection, so callers see one failure path for both
                // cases.
                service.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
            }
        }
    }
}
