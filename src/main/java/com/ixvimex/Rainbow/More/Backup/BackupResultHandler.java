/*
 * Ends the backup task that runs after the folder copy. It stops the progress spinner on the
 * target-folder screen. When the task succeeded, it saves the backup's source and target as a row
 * in the BackupMain table. It shows a message for each outcome, then pops the fragment back stack
 * to its first entry. It reaches the fragment and the task through the CopyResultHandler that
 * created it, so it reads the same BackupTask whose target folder ID that handler may have
 * replaced.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.app.FragmentManager;
import android.content.ContentValues;

import com.ixvimex.Rainbow.More.Backup.task.BackupTask;
import com.ixvimex.Rainbow.myApp;

class BackupResultHandler implements BackupTask.TaskCallback
{
    final CopyResultHandler parent;
    final String failedFolders;

    BackupResultHandler(CopyResultHandler parent, String failedFolders)
    {
        this.parent = parent;
        this.failedFolders = failedFolders;
    }

    @Override
    public void onFinished(boolean success) {
        // The spinner is stopped before any branch, so it goes away on success and on failure
        // alike.
        parent.targetFragment.progressDialog.stopSpinner();
        if (success) // If success creates record
        {
            ContentValues cv = new ContentValues();

            // This ID comes from buildItemID, which startCopy calls on the task before the copy
            // begins.
            cv.put("ID", parent.backupJob.getItemID());
            cv.put("ServiceSourceName", parent.backupJob.getSourceBackupObj().getServiceName());
            cv.put("AccountSourceID", parent.backupJob.getSourceBackupObj().getAccountID());
            cv.put("AccountSourceName", parent.backupJob.getSourceBackupObj().getAccountName());
            cv.put("FolderSourceID", parent.backupJob.getSourceBackupObj().getFolderID());
            cv.put("FolderSourceName", parent.backupJob.getSourceBackupObj().getFolderName());
            cv.put("ServiceTargetName", parent.backupJob.getTargetBackupObj().getServiceName());
            cv.put("AccountTargetID", parent.backupJob.getTargetBackupObj().getAccountID());
            cv.put("AccountTargetName", parent.backupJob.getTargetBackupObj().getAccountName());
            cv.put("FolderTargetID", parent.backupJob.getTargetBackupObj().getFolderID());
            cv.put("FolderTargetName", parent.backupJob.getTargetBackupObj().getFolderName());

            // SQLiteDatabase.insert returns the new row ID, or -1 on error, so only a positive
            // value counts as a saved record.
            if (myApp.getDb().insert("BackupMain", null, cv) > 0)
            {
                myApp.showMessage("The folder was successfully backed up on the selected account / folder. Now, " +
                        "everytime you open the Rainbow application, it will check for changes in the " +
                        "source folder and transfer those to the target folder");
            }
            else
                myApp.showMessage("Something went wrong and we could not create the backup");
        }
        else
            myApp.showMessage("Something went wrong and the backup could not be completed");
        // Popping inclusively to the first back-stack entry's ID removes every screen of the
        // backup flow, whatever the outcome; getBackStackEntryAt(0) needs a non-empty back stack.
        int id = parent.targetFragment.getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId();
        parent.targetFragment.getActivity().getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }
}
