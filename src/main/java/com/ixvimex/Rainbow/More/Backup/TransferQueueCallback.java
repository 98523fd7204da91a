/*
 * Reacts to a finished file transfer. It removes the TransferTask from the app transfer queue and
 * asks the service for the next file of the same backup, which keeps transfers strictly one after
 * another.
 */
package com.ixvimex.Rainbow.More.Backup;

import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;

class TransferQueueCallback implements TransferTask.TransferQueueListener {

    final BackupService service;
    final String backupId;

    TransferQueueCallback(BackupService service, String itemID) {
        this.service =service;
        this.backupId= itemID;
    }

    @Override
    public void onQueueFinished(TransferTask task, String message) {
        myApp.getTransferQueue().remove(task);
        this.service.copyNextTargetItem(this.backupId);
    }
}
