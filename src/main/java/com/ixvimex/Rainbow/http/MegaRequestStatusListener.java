/*
 * Turns the result of a MEGA SDK request into a local broadcast. onRequestFinish sends an Intent
 * with action "Mega" whose boolean "Status" extra is true only for MegaError.API_OK and false for
 * any other code. It uses the context of the owning TransferWorker's manager. The start, update
 * and temporary-error callbacks are empty, so only the finish is reported.
 */
package com.ixvimex.Rainbow.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaRequest;
import nz.mega.sdk.MegaRequestListenerInterface;

class MegaRequestStatusListener implements MegaRequestListenerInterface {

    /**
     * Supplies the broadcast context through owner.manager.context, so it must be non-null by the
     * time a request finishes.
     */
    final TransferManager.TransferWorker owner;

    MegaRequestStatusListener(TransferManager.TransferWorker task) {
        owner = task;
    }

    @Override
    public void onRequestStart(MegaApiJava api, MegaRequest request) {

    }

    @Override
    public void onRequestUpdate(MegaApiJava api, MegaRequest request) {

    }

    @Override
    public void onRequestFinish(MegaApiJava api, MegaRequest request, MegaError e) {
        if (e.getErrorCode() == MegaError.API_OK){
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
    public void onRequestTemporaryError(MegaApiJava api, MegaRequest request, MegaError e) {

    }
}
