/*
 * Download delegate that TransferTask.onFileReady installs, keeping the earlier request as the
 * session. When the new request is ready, both requests go to a new TransferManager with the
 * TransferTask as its delegate. A null request records the file name as failed, advances
 * currentIndex and calls processNext, so the queue goes on.
 */
package com.ixvimex.Rainbow.http;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.RequestReadyListener;

class ResumableTransferListener implements RequestReadyListener {

    final TransferTask owner;
    final FileObj file;
    final HttpRequest session;

    ResumableTransferListener(TransferTask task, FileObj fileObj, HttpRequest request) {
        owner = task;
        file = fileObj;
        session = request;
    }

    @Override
    public void onRequestReady(HttpRequest request) {
        if (request != null) {
            // A request is available, hand the file over to a transfer manager
            TransferManager transferManager = new TransferManager(owner.context, file, request, session);
            transferManager.setmDelegate(owner);
        } else {
            owner.appendFailure(file.fileName);
            owner.currentIndex++;
            owner.processNext();
        }
    }
}
