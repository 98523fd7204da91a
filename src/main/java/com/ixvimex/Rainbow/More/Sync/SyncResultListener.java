package com.ixvimex.Rainbow.More.Sync;

import com.ixvimex.Rainbow.More.Sync.model.SyncJob;

/**
 * This class gets notified of the result of a sync job. It logs a failure and then moves to the
 * next pair.
 */
class SyncResultListener implements SyncJob.SyncJobCallback {

    /**
     * The constructor stores the reference of the calling object.
     *
     * @param service     SyncService
     * @param backupFlow  SyncJob
     */
    SyncResultListener(SyncService service, SyncJob backupFlow) {
        this.service = service;
        this.backupFlow = backupFlow;
    }

    /**
     * Logs a failure, if any, and moves to the next pair.
     *
     * @param success    boolean
     */
    @Override
    public void onResult(boolean success) {
        // Unlike SyncBackupResultListener, success here does not lead to entry collection.
        if (!success) {
            service.logBuffer.append(String.format("Sync from cloud %s and folder %s to folder %s failed",
                    backupFlow.getSourceBackupObj().getAccountName(), backupFlow.getSourceBackupObj().getFolderName(),
                    backupFlow.getTargetBackupObj().getFolderName()));
        }
        // Both outcomes move on to the next pair, so one failed pair never stops the run.
        service.nextPair();
    }

    /* Member variables. */
    final SyncService service;
    final SyncJob backupFlow;
}
