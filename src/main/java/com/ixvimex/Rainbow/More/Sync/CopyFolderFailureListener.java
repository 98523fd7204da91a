package com.ixvimex.Rainbow.More.Sync;

import com.ixvimex.Rainbow.folderjobs.CopyFolderCallback;
import com.ixvimex.Rainbow.folderjobs.CopyFolderTask;
import com.ixvimex.Rainbow.myApp;

/**
 * This class gets notified when folder copy jobs finish, logging any failures.
 */
class CopyFolderFailureListener implements CopyFolderCallback {

    /**
     * The constructor stores reference of the calling object so the class can interact with it.
     *
     * @param service    SyncService
     */
    CopyFolderFailureListener(SyncService service) {
        this.service = service;
    }

    /**
     * Does nothing since nothing is really expected to be displayed.
     */
    @Override
    public void onMessage(String message) {
    }

    /**
     * This method gets notified when one job has been finished, and it proceeds to the next
     * in queue.
     *
     * @param job    CopyFolderTask job that has finished.
     * @param error  String containing information about any errors.
     */
    @Override
    public void onChildCopied(CopyFolderTask job, String error) {
        // The finished job is removed from the shared queue before the next one is started.
        myApp.getCopyFoldersQueue().remove(job);
        // An empty string means success, so error must never be null. A failure is logged but does
        // not stop the chain.
        if (error.length() != 0) {
            service.logBuffer.append(String.format("\n We could not backup folder:%s", error));
        }
        // The next folder is started after both success and failure.
        service.copyNextFolder();
    }

    /* Member variables. */
    final SyncService service;
}
