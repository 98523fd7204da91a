/*
 * Reports the result of a Mega folder-creation request to the owning Mega service. Any non-zero
 * error code goes to the service's error handler under the create-folder operation value, and
 * success hands the new node's handle to the service's delegate. Only the finish callback does
 * anything.
 */
package com.ixvimex.Rainbow.cloud;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaRequest;
import nz.mega.sdk.MegaRequestListenerInterface;

/**
 * Listener used to handle the result of folder creation process.
 */
class CreateFolderMegaListener implements MegaRequestListenerInterface {
    final MegaFileService tasks;

    CreateFolderMegaListener(MegaFileService megaFileService) {
        tasks = megaFileService;
    }

    @Override
    public void onRequestFinish(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
        if (megaError.getErrorCode() != 0) {
            tasks.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
        } else if (tasks.delegate != null) {
            // The numeric node handle becomes its decimal text through concatenation. If no
            // delegate is set, the success is dropped.
            tasks.delegate.onSuccess("" + megaRequest.getNodeHandle());
        }
    }

    @Override
    public void onRequestStart(MegaApiJava megaApiJava, MegaRequest megaRequest) {
    }

    @Override
    public void onRequestTemporaryError(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
    }

    @Override
    public void onRequestUpdate(MegaApiJava megaApiJava, MegaRequest megaRequest) {
    }
}
