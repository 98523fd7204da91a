package com.ixvimex.Rainbow.More.Sync;

import com.ixvimex.Rainbow.More.Sync.model.SyncJob;
import com.ixvimex.Rainbow.More.Sync.model.TempSyncJob;

/**
 * This class gets notified of the result of a sync-step action. On success it continues by
 * collecting the folder entries, otherwise it logs the failure and moves to the next pair.
 */
class SyncBackupResultListener implements SyncJob.SyncJobCallback {

    /**
     * The constructor stores the reference of the calling object.
     *
     * @param service      SyncService
     * @param backupFlow   TempSyncJob
     */
    SyncBackupResultListener(SyncService service, TempSyncJob backupFlow) {
        this.service = service;
        this.backupFlow = backupFlow;
    }

    /**
     * Logs a failure and moves to the next pair, or continues the sync on success.
     *
     * @param success    boolean
     */
    @Override
    public void onResult(boolean success) {
        if (!success) {
            // Log entries are appended with no separator. A failure skips entry collection and
            // goes straight to the next pair.
            service.logBuffer.append(String.format("Sync from cloud %s and folder %s to folder %s failed",
                    backupFlow.getSourceBackupObj().getAccountName(), backupFlow.getSourceBackupObj().getFolderName(),
                    backupFlow.getTargetBackupObj().getFolderName()));
           service.nextPair();
            return;
        }
        // On success the same pair continues. nextPair is not called here and is left to the later
        // steps.
        service.collectFolderEntries();
    }

    /* Member variables */
    final SyncService service;
    final TempSyncJob backupFlow;
}
