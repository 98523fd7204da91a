package com.ixvimex.Rainbow.More.Sync;

import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;

/**
 * This class gets notified of the results of a YesNo dialog.
 */
class BackgroundTaskCallback
        implements YesNoDialogFragment.YesNoCallback {

    /**
     * The constructor just store a reference to the calling object.
     *
     * @param fragment   SyncTargetFolderFragment
     */
    BackgroundTaskCallback(SyncTargetFolderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This method lets the calling object run the sync immediately.
     */
    @Override
    public void onConfirm() {
        // Only confirming starts the sync. Cancelling leaves the fragment as it is and starts
        // nothing.
        fragment.startSync();
    }

    /**
     * This override does not do anything.
     */
    @Override
    public void onCancel() {
    }

    /* Member variables. */
    final SyncTargetFolderFragment fragment;
}
