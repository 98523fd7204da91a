package com.ixvimex.Rainbow.More.Sync;

import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;

/**
 * This class gets notified when a transfer task has finished.
 */
class TransferFailureListener
        implements TransferTask.TransferQueueListener {

    /**
     * The constructor only stores the reference of the calling object.
     *
     * @param service    SyncService
     */
    TransferFailureListener(SyncService service) {
        this.service = service;
    }

    /**
     * This method just deletes the currently-running job from the transfer queue, and tells it to
     * move to the next one.
     *
     * @param task    TransferTask
     * @param error   String representing any setbacks.
     */
    @Override
    public void onQueueFinished(TransferTask task, String error) {
        // error is never read. A failed task is removed like a finished one, and the next file
        // starts either way.
        myApp.getTransferQueue().remove(task);
        service.copyNextFile();
    }

    /* Member variables. */
    final SyncService service;
}
