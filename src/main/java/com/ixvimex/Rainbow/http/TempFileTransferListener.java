/*
 * Watches a MEGA SDK transfer that works from a temporary local file. When the transfer finishes,
 * the file is deleted whatever the outcome. An Intent with action "Mega" is then broadcast
 * locally, with a "Status" extra of true for MegaError.API_OK and false otherwise. The start,
 * update and temporary-error callbacks are empty, and onTransferData returns false without reading
 * the bytes.
 */
package com.ixvimex.Rainbow.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaTransfer;
import nz.mega.sdk.MegaTransferListenerInterface;

class TempFileTransferListener implements MegaTransferListenerInterface {

    final TransferManager.TransferWorker owner;
    final File tempFile;

    TempFileTransferListener(TransferManager.TransferWorker task,
                             File temp) {
        owner = task;
        tempFile = temp;
    }

    @Override
    public void onTransferStart(MegaApiJava megaApiJava, MegaTransfer megaTransfer) {

    }

    @Override
    public void onTransferFinish(MegaApiJava megaApiJava, MegaTransfer megaTransfer, MegaError megaError) {
        // Deletion comes before the error check and runs on both outcomes, so a failed transfer
        // also leaves no temporary file behind; a null file is skipped.
        if (tempFile != null){
            tempFile.delete();
        }
        if(megaError.getErrorCode() == MegaError.API_OK){
            Intent intent = new Intent("Mega");
            intent.putExtra("Status", true);
            LocalBroadcastManager.getInstance(owner.manager.context).sendBroadcast(intent);
        }else{
            Intent intent = new Intent("Mega");
            intent.putExtra("Status", false);
            LocalBroadcastManager.getInstance(owner.manager.context).sendBroadcast(intent);
        }
    }

    @Override
    public void onTransferUpdate(MegaApiJava megaApiJava, MegaTransfer megaTransfer) {

    }

    @Override
    public void onTransferTemporaryError(MegaApiJava megaApiJava,
                                         MegaTransfer megaTransfer,
                                         MegaError megaError) {

    }

    @Override
    public boolean onTransferData(MegaApiJava megaApiJava, MegaTransfer megaTransfer, byte[] bytes) {
        return false;
    }
}
