/*
 * Renames a pCloud file once the connection check finishes. On success it sends a GET to
 * renamefile with the file id, the encoded new name and the file's current parent folder id. On
 * failure it reports sRenameFile for that file.
 */
package com.ixvimex.Rainbow.cloud;

import android.net.Uri;

import com.ixvimex.Rainbow.HandleFiles.Obj.DriveFile;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

final class PCloudRenameFileCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final PCloudFileSystem owner;
    final FileObj file;
    final String newName;

    PCloudRenameFileCallback(PCloudFileSystem owner, FileObj file, String newName) {
        this.owner = owner;
        this.file = file;
        this.newName = newName;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        owner.refreshAuthHeader();
        if (!connected) {
            owner.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, file);
        } else {
            // Only newName is encoded: "a b" is sent as toname=a%20b, while sourcePath and the
            // parent id go in as given. The cast requires file to be a DriveFile, or a
            // ClassCastException leaves this callback.
            URL url = myApp.createUrl(
                    String.format("%s/renamefile?fileid=%s&toname=%s&tofolderid=%s", owner.apiUrl, file.sourcePath, Uri.encode(newName), ((DriveFile)file).getParentFolderId())
            );
            HashMap<String, String> headers = new HashMap<>(1);
            headers.put("Authorization", owner.authHeader);
            // The file is passed along so the result and any error stay tied to it.
            owner.startRequest(url, SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), null, headers, "GET", file);
        }
    }
}
