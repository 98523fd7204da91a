/*
 * Renames a Graph drive item after the credentials report the connection state. On failure it
 * reports an sRenameFile error for the file. On success it passes the work to
 * SkyDriveProvider.sendRename, and SkyDriveProvider.onSuccess answers that with an empty-string
 * success.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;

class RenameFileAuthCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback
{
    final SkyDriveProvider provider;
    final FileObj file;
    final String newName;

    RenameFileAuthCallback(SkyDriveProvider skyDriveProvider, FileObj fileObj, String name) {
        this.provider = skyDriveProvider;
        this.file = fileObj;
        this.newName = name;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        this.provider.refreshAuthHeader();
        if (!success) {
            this.provider.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, this.file);
        } else {
            // The file's sourcePath, which holds the item id for listed entries, is the item
            // addressed. The file object itself is passed only for error reporting.
            this.provider.sendRename(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), this.file, this.newName, this.file.sourcePath);
        }
    }
}
