/*
 * Requests Drive quota data once the credentials report their state, for the sGetUsedSpace branch
 * of DriveService.onSuccess, or reports an error when not connected.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class UsedSpaceCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final DriveService drive;

    UsedSpaceCallback(DriveService drive) {
        this.drive = drive;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Done first so the header copied below uses the latest token.
        drive.refreshAuthHeader();
        if (!connected) {
            drive.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(),
                                     false, null);
        } else {
            URL url = myApp.toUrl("https://www.googleapis.com/drive/v2/about");
            HashMap<String, String> headers = new HashMap<>(2);
            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", drive.authHeader);
            // No file is involved, so both the error call above and this request pass null as the
            // context.
            drive.startRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), (String) null,
                               headers, "GET", (FileObj) null);
        }
    }
}
