package com.ixvimex.Rainbow.folderjobs;

import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;

class DeleteTransferCallback implements TransferTask.TransferQueueListener {
    final DeleteDelegate delegate;

    DeleteTransferCallback(DeleteDelegate deleteDelegate) {
        delegate = deleteDelegate;
    }

    @Override
    public void onQueueFinished(TransferTask transferTask, String unused) {
        myApp.getTransferQueue().remove(transferTask);
        delegate.owner.listed = true;
        delegate.owner.startDeleting();
    }
}
