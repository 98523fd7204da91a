/*
 * Requests the account's drive resource for the sGetUsedSpace operation. After refreshing the auth
 * header, it sends GET userUrl/drive through startRequest, or reports that code with false to
 * handleRequestError when there is no connection.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class GetUsedSpaceTask implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final OneDriveService service;

    GetUsedSpaceTask(final OneDriveService service) {
        this.service = service;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        service.updateAuthHeader();
        if (!isConnected) {
            service.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), false, null);
        } else {
            URL url = myApp.createUrl(String.format("%s/drive", service.userUrl));
            HashMap<String, String> headers = new HashMap<String, String>(2);

            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", service.authHeader);

            // No file is involved, so null fills the FileObj slot, as it does in the error call
            // above.
            service.startRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), (String) null,
                    headers, "GET", (FileObj) null);
        }
    }
}
