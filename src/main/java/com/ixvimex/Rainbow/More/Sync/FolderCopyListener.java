package com.ixvimex.Rainbow.More.Sync;

import com.ixvimex.Rainbow.folderjobs.CopyFolderCallback;
import com.ixvimex.Rainbow.folderjobs.CopyFolderTask;
import com.ixvimex.Rainbow.myApp;

/**
 * This class processes all the results from the copy operations.
 */
class FolderCopyListener
    implements CopyFolderCallback {

    /**
     * Initializes reference to the calling object.
     *
     * @param fragment     SyncTargetFolderFragment
     */
    FolderCopyListener(SyncTargetFolderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @param message   String
     */
    @Override
    public void onMessage(String message) {
        // we are not informing messages at this point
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
        // The finished job is removed from the shared queue before the next folder starts.
        myApp.getCopyFoldersQueue().remove(job);
        // An empty error means success, so it must not be null. Failures go to the fragment's log
        // and the chain continues.
        if (error.length() != 0) {
            fragment.log.append(String.format("\n We could not backup folder:%s", error));
        }
        // The next folder is started after both success and failure.
        fragment.copyNextFolder();
    }

    /* Members. */
    final SyncTargetFolderFragment fragment;
}
