package com.ixvimex.Rainbow.More.Sync;

import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;

/**
 * This class is an internal callback used to get notified if a transfer operation in progress
 * is completed, whether successfully or not.
 */
class TransferJobListener
        implements TransferTask.TransferQueueListener {

    /**
     * Initializes a reference to the calling object.
     *
     * @param fragment     SyncTargetFolderFragment
     */
    TransferJobListener(SyncTargetFolderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This instance method gets notified once a transfer job has been carried, and it removes it
     * from the file transfer queue.
     *
     * @param job              TransferTask
     * @param localItemPath    String passed by the finished task.
     */
    @Override
    public void onQueueFinished(TransferTask job, String localItemPath) {
        // localItemPath is not used. The task is removed whether or not it succeeded.
        myApp.getTransferQueue().remove(job);
        // The next file always starts, so one failed transfer does not halt the rest.
        fragment.transferNextFile();
    }

    /* Member variables. */
    final SyncTargetFolderFragment fragment;
}
