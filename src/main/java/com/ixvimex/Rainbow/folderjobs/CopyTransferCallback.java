/*
 * Resumes a copy task once its TransferTask ends. The transfer leaves the queue and listed is set,
 * then copyNext starts the first pending child or, with none pending, finishes the task.
 */
package com.ixvimex.Rainbow.folderjobs;

import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;

class CopyTransferCallback implements TransferTask.TransferQueueListener {

    final CopyDelegate delegate;

    CopyTransferCallback(CopyDelegate copyDelegate) {
        delegate = copyDelegate;
    }

    @Override
    public void onQueueFinished(TransferTask transferTask, String unused) {
        myApp.getTransferQueue().remove(transferTask);
        delegate.task.listed = true;
        delegate.task.copyNext();
    }
}
