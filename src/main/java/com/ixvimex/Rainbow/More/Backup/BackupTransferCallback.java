/*
 * Receives the outcome of one job's BackupTargetTask. On failure it appends a line naming the
 * source account, source folder and target folder to the service log, then skips to the next job.
 * On success it starts the listing comparison with syncItems for that job's item ID.
 */
package com.ixvimex.Rainbow.More.Backup;

import com.ixvimex.Rainbow.More.Backup.task.BackupTargetTask;
import com.ixvimex.Rainbow.More.Backup.task.BackupTask;

class BackupTransferCallback implements BackupTask.TaskCallback {

    final BackupService service;
    final BackupTargetTask task;

    BackupTransferCallback(BackupService service, BackupTargetTask task) {
        this.service =service;
        this.task =task;
    }

    @Override
    public void onFinished(boolean success) {
        if(!success){
            this.service.log.append(String.format("Backup from cloud %s and folder %s to folder %s failed",
                    this.task.getSourceBackupObj().getAccountName(),
                    this.task.getSourceBackupObj().getFolderName(),this.task.getTargetBackupObj().getFolderName()));
            this.service.nextJob();
        }else{
            this.service.syncItems(this.task.getItemID());
        }
    }
}
