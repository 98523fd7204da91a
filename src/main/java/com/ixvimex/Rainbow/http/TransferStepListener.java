/*
 * Delete delegate for non-local handlers. A ready request starts a TransferManager for the file
 * that reports to the owning TransferTask. A null request records the file as failed and moves the
 * queue on.
 */
package com.ixvimex.Rainbow.http;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.RequestReadyListener;

class TransferStepListener implements RequestReadyListener {

    final TransferTask owner;
    final FileObj file;

    TransferStepListener(TransferTask task, FileObj fileObj) {
        owner = task;
        file = fileObj;
    }

    @Override
    public void onRequestReady(HttpRequest request) {
        if (request != null) {
            // A request is available, hand the file over to a transfer manager
            TransferManager transferManager = new TransferManager(owner.context, file, request);
            transferManager.setmDelegate(owner);
        } else {
            owner.appendFailure(file.fileName);
            owner.currentIndex++;
            owner.processNext();
        }
    }
}
