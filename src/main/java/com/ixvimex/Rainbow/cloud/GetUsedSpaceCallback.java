/*
 * Requests the current user's record from BoxFileService's base URL when the credential object
 * reports a connection. The request is tagged with the sGetUsedSpace code so the reply is routed
 * to the space handler. No file is tied to this request, so null is passed as the file on both the
 * error and the send path.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class GetUsedSpaceCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final BoxFileService drive;

    GetUsedSpaceCallback(BoxFileService boxFileService) {
        this.drive = boxFileService;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        this.drive.refreshAuthHeader();
        if (!connected) {
            this.drive.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), false, null);
            return;
        }
        URL url = myApp.toUrl(String.format("%s/users/me", this.drive.baseUrl));
        HashMap<String, String> hashMap = new HashMap<>(2);
        hashMap.put("User-Agent", "Rainbow");
        hashMap.put("Authorization", this.drive.authHeader);
        this.drive.startRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), (String) null, hashMap, "GET", (FileObj) null);
    }
}
