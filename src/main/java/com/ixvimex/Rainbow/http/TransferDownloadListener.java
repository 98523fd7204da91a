/*
 * Streams the bytes of a MEGA SDK download into a caller's OutputStream and reports the end
 * through a local broadcast. onTransferData writes and flushes each chunk as it arrives. On
 * API_OK, onTransferFinish appends the request's body suffix if there is one, closes the stream
 * and broadcasts "Mega" with Status true. A non-OK error, or an IOException while finishing,
 * closes the stream through closeOutput and broadcasts Status false, so a close is attempted on
 * every finish path.
 */
package com.ixvimex.Rainbow.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.OutputStream;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaTransfer;
import nz.mega.sdk.MegaTransferListenerInterface;

class TransferDownloadListener implements MegaTransferListenerInterface {
    final TransferManager.TransferWorker owner;
    final HttpRequest node;
    /**
     * Used by this listener from the first chunk to the finish: chunks are written to it in
     * onTransferData and it is closed in onTransferFinish.
     */
    final OutputStream output;

    TransferDownloadListener(TransferManager.TransferWorker task,
                             HttpRequest nodeInfo, OutputStream stream) {
        owner = task;
        node = nodeInfo;
        output = stream;
    }

    @Override
    public boolean onTransferData(MegaApiJava megaApiJava, MegaTransfer megaTransfer, byte[] bytes) {
        try {
            // A write error is logged and false is returned, so the transfer is cancelled and
            // cannot report success.
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onTransferStart(MegaApiJava megaApiJava, MegaTransfer megaTransfer) {

    }

    @Override
    public void onTransferFinish(MegaApiJava megaApiJava, MegaTransfer megaTransfer, MegaError megaError) {
        if (megaError.getErrorCode() == MegaError.API_OK) {
            try {
                // The suffix is written after all downloaded bytes, so it ends the output; a null
                // suffix only flushes.
                if (node.getBodySuffix() != null) {
                    output.write(node.getBodySuffix());
                    output.flush();
                } else {
                    output.flush();
                }
                output.close();
                Intent intent = new Intent("Mega");
                intent.putExtra("Status", true);
                LocalBroadcastManager.getInstance(owner.manager.context).sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
                closeOutput();
                Intent intent = new Intent("Mega");
                intent.putExtra("Status", false);
                LocalBroadcastManager.getInstance(owner.manager.context).sendBroadcast(intent);
            }
        }else{
            closeOutput();
            Intent intent = new Intent("Mega");
            intent.putExtra("Status", false);
            LocalBroadcastManager.getInstance(owner.manager.context).sendBroadcast(intent);
        }
    }

    /**
     * Closes without throwing for the failure paths: an IOException here is only printed, so the
     * Status false broadcast still goes out.
     */
    private void closeOutput() {
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTransferUpdate(MegaApiJava megaApiJava, MegaTransfer megaTransfer) {

    }

    @Override
    public void onTransferTemporaryError(MegaApiJava megaApiJava, MegaTransfer megaTransfer, MegaError megaError) {

    }
}
