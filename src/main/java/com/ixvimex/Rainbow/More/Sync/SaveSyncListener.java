package com.ixvimex.Rainbow.More.Sync;

import android.content.ContentValues;
import android.support.v4.app.FragmentManager;

import com.ixvimex.Rainbow.More.Sync.model.SyncJob;
import com.ixvimex.Rainbow.myApp;

/**
 * This class gets notified of the results of the saving process, proceeding to pop the
 * fragments of the Sync stages from the back stack.
 */
class SaveSyncListener
    implements SyncJob.SyncJobCallback {

    /**
     * The constructor stores the calling class's reference.
     *
     * @param fragment   SyncTargetFolderFragment
     * @param task       SyncJob
     */
    SaveSyncListener(SyncTargetFolderFragment fragment, SyncJob task) {
        this.fragment = fragment;
        this.task = task;
    }

    /**
     * Saves the sync definition when successful, informs the user and pops the back stack.
     *
     * @param success    boolean
     */
    @Override
    public void onResult(boolean success) {
        // The dialog is dismissed first so that every outcome below leaves it closed.
        fragment.progressDialog.stopSpinner();
        if (success) {
            ContentValues dataRows = new ContentValues();
            // The job's item ID becomes the "ID" column, which DeleteSyncClickListener uses to
            // find the detail rows.
            dataRows.put("ID", task.getItemID());
            dataRows.put("ServiceSourceName", task.getSourceBackupObj().getServiceName());
            dataRows.put("AccountSourceID", task.getSourceBackupObj().getAccountID());
            dataRows.put("AccountSourceName", task.getSourceBackupObj().getAccountName());
            dataRows.put("FolderSourceID", task.getSourceBackupObj().getFolderID());
            dataRows.put("FolderSourceName", task.getSourceBackupObj().getFolderName());

            // The target fields mirror the source ones. The column names must match the query in
            // SyncListFragment.reloadSyncs.
            dataRows.put("ServiceTargetName", task.getTargetBackupObj().getServiceName());
            dataRows.put("AccountTargetID", task.getTargetBackupObj().getAccountID());
            dataRows.put("AccountTargetName", task.getTargetBackupObj().getAccountName());
            dataRows.put("FolderTargetID", task.getTargetBackupObj().getFolderID());
            dataRows.put("FolderTargetName", task.getTargetBackupObj().getFolderName());

            // SQLiteDatabase.insert returns -1 on failure and a positive row ID otherwise, hence
            // the test for greater than zero.
            long itemID = myApp.getDb().insert("SyncMain", null, dataRows);
            if (itemID > 0) {
                myApp.showMessage("The two folders was now in sync. Now, everytime you open the Rainbow application, it will sync those two folders");
            } else {
                myApp.showMessage("Something went wrong and the folders were not synced");
            }
        } else {
            myApp.showMessage("Something went wrong and the folders were not synced");
        }
        // All Sync stage fragments are popped after every outcome. Entry 0 with
        // POP_BACK_STACK_INCLUSIVE returns to the state before the first stage, and at least one
        // entry must exist.
        int index = fragment.getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId();
        fragment.getActivity().getSupportFragmentManager().popBackStack(index, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /* Members. */
    final SyncTargetFolderFragment fragment;
    final SyncJob task;
}
