/*
 * Defers a rename until connectivity is known. When connected, it hands the file, the new name and
 * the file's sourcePath to sendRenameRequest under the sRenameFile code. Otherwise it reports that
 * code, false and the file to handleRequestError. It refreshes the auth header in both cases but
 * builds no request itself.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;

class RenameFileDispatcher implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final OneDriveService service;
    final FileObj file;
    final String newName;

    RenameFileDispatcher(final OneDriveService service, final FileObj file, final String newName) {
        this.service = service;
        this.file = file;
        this.newName = newName;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        service.updateAuthHeader();
        if (!isConnected) {
            service.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, file);
        } else {
            service.sendRenameRequest(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), file, newName, file.sourcePath);
        }
    }
}
