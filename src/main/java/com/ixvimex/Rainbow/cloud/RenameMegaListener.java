/*
 * Reports the result of a Mega rename request to the owning Mega service. An error code of zero
 * sends an empty success string to the delegate when one is set. Any other code goes to the
 * service's error handler under the SugarSync rename operation value. The other three callbacks
 * are left empty.
 */
package com.ixvimex.Rainbow.cloud;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaRequest;
import nz.mega.sdk.MegaRequestListenerInterface;

/**
 * Listener handling the result of a Mega rename request.
 */
class RenameMegaListener implements MegaRequestListenerInterface {
    final MegaFileService tasks;

    RenameMegaListener(MegaFileService megaFileService) {
        tasks = megaFileService;
    }

    @Override
    public void onRequestFinish(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
        if (megaError.getErrorCode() == 0) {
            if (tasks.delegate != null) {
                tasks.delegate.onSuccess("");
            }
        } else {
            tasks.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, null);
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
