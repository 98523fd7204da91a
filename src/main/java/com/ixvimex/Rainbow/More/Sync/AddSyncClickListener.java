package com.ixvimex.Rainbow.More.Sync;

import android.view.View;

/**
 * This class handles the clicks on the "Add" button.
 */
class AddSyncClickListener implements View.OnClickListener {

    /**
     * The constructor only stores the reference of the calling object.
     *
     * @param fragment    SyncListFragment
     */
    AddSyncClickListener(SyncListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This method just calls the onFragmentReady method that would start the entire Sync pairing
     * process.
     *
     * @param view    View. Ignored.
     */
    @Override
    public void onClick(View view) {
        // This goes through onFragmentReady, so the Add button gets the same subscription check.
        // An unsubscribed user only sees a toast.
        fragment.onFragmentReady();
    }

    /* Member variables. */
    final SyncListFragment fragment;
}
