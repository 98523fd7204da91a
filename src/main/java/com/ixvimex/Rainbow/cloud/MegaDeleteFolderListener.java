/*
 * Reports the end of a MEGA delete request. API_OK produces the delegate's onSuccess with an empty
 * string. Any other error code goes to the service's handleRequestError as an sDeleteFolder
 * failure for the file being deleted.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaRequest;
import nz.mega.sdk.MegaRequestListenerInterface;

class MegaDeleteFolderListener implements MegaRequestListenerInterface 
{
    final MegaFileService service;
    final FileObj file;

    MegaDeleteFolderListener(MegaFileService service, FileObj file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void onRequestStart(MegaApiJava api, MegaRequest request) {
    }

    @Override
    public void onRequestUpdate(MegaApiJava api, MegaRequest request) {
    }

    @Override
    public void onRequestFinish(MegaApiJava api, MegaRequest request, MegaError e) {
        if (e.getErrorCode() == MegaError.API_OK) {
            if (this.service.delegate != null) {
                // The empty string matches what SkyDriveProvider.onSuccess sends for
                // sDeleteFolder, so the delegate sees one result shape for both providers.
                this.service.delegate.onSuccess("");
            }
        } else {
            this.service.handleRequestError(SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), false, this.file);
        }
    }

    @Override
    public void onRequestTemporaryError(MegaApiJava api, MegaRequest request, MegaError e) {
    }
}
