/*
 * Deletes one Drive item by id once the credentials report their connection state, or reports an
 * sDeleteFolder error for the file when not connected.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class DeleteFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final FileObj file;

    final DriveService drive;

    DeleteFolderCallback(DriveService drive, FileObj file) {
        this.drive = drive;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Runs before either branch, so the Authorization header copied below carries the current
        // token.
        drive.refreshAuthHeader();

        if (!connected) {
            drive.handleRequestError(SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(),
                                     false, file);
        } else {
            // sourcePath holds the Drive id taken from the listing, so an id abc gives filesUrl
            // followed by /abc.
            URL url = myApp.toUrl(String.format("%s/%s", drive.filesUrl, file.sourcePath));
            HashMap<String, String> headers = new HashMap<>(2);
            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", drive.authHeader);
            // No body is sent, and the sDeleteFolder code selects the branch of
            // DriveService.onSuccess that reports an empty string.
            drive.startRequest(url, SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(),
                               (String) null, headers, "DELETE", file);
        }
    }
}
