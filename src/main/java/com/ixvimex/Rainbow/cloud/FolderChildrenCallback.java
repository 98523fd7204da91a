/*
 * Requests the children of a folder on a SkyDriveProvider once the credential connection state is
 * known, sending a GET through startRequest under the sGetUserInfo operation code.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class FolderChildrenCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final SkyDriveProvider service;
    final String folderPath;

    FolderChildrenCallback(SkyDriveProvider ua, String str) {
        this.service = ua;
        this.folderPath = str;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        this.service.refreshAuthHeader();
        // A lost connection is reported through handleRequestError with the listing's operation
        // code and no file.
        if (!connected) {
            this.service.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), false, null);
            return;
        }
        // For base URL B and an item path P returned by driveItemPath, the URL is B/P/children.
        URL url = myApp.makeUrl(String.format("%s/%s/children", this.service.baseUrl, this.service.driveItemPath(folderPath)));
       HashMap<String, String> headers = new HashMap<String, String>(2);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", this.service.authHeader);
        // No body and no file object are passed, so the response is identified only by the
        // operation code.
        this.service.startRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), (String) null, headers, "GET", (FileObj) null);
    }
}
