package com.ixvimex.Rainbow.More.Sync;

import android.support.v4.app.FragmentManager;

import com.ixvimex.Rainbow.More.Sync.model.SyncJob;
import com.ixvimex.Rainbow.myApp;

/**
 * This class gets notified of the result of a one way run job. It tells the calling
 * class to continue working browsing the folders.
 */
class SyncStepListener
        implements SyncJob.SyncJobCallback {

    /**
     * This constructor initializes a reference of the calling object.
     *
     * @param fragment    SyncTargetFolderFragment
     */
    SyncStepListener(SyncTargetFolderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This method either tells the calling class to continue with the parsing of folders, or
     * aborts the operation, depending on the result.
     *
     * @param success   boolean
     */
    @Override
    public void onResult(boolean success) {
        if (success) {
            // isSource is set before loadFolders so that folder loading continues on the source
            // side.
            fragment.isSource = true;
            fragment.loadFolders();
        } else {
            // The progress dialog is dismissed before the message is shown.
            fragment.progressDialog.stopSpinner();
            myApp.showMessage("Something went wrong and the folders were not synced");
            // Popping the first entry's ID with POP_BACK_STACK_INCLUSIVE removes it and every
            // entry above it. At least one back-stack entry must exist.
            int index = fragment.getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId();
            fragment.getActivity().getSupportFragmentManager().popBackStack(index, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /* Member variables. */
    final SyncTargetFolderFragment fragment;
}
