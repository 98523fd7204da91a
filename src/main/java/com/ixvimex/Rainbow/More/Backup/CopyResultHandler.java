/*
 * Receives the results of the folder copy started by TargetFolderFragment.startCopy. On success it
 * chains into the backup task with a BackupResultHandler; on failure it ends the flow itself. It
 * holds the fragment and the task that BackupResultHandler later reads through its parent
 * reference.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.app.FragmentManager;

import com.ixvimex.Rainbow.More.Backup.task.BackupTask;
import com.ixvimex.Rainbow.folderjobs.CopyFolderCallback;
import com.ixvimex.Rainbow.folderjobs.CopyFolderTask;
import com.ixvimex.Rainbow.myApp;

class CopyResultHandler implements CopyFolderCallback
{
    final TargetFolderFragment targetFragment;
    final BackupTask backupJob;


    CopyResultHandler(TargetFolderFragment owner, BackupTask backupJob)
    {
        this.targetFragment = owner;
        this.backupJob = backupJob;
    }

    @Override
    public void onMessage(String val)
    {
        // Whatever string the copy task passes here replaces the target folder ID that
        // onNextClicked stored, so the backup record saved later uses this value.
        backupJob.getTargetBackupObj().setFolderID(val);
    }

    @Override
    public void onChildCopied(CopyFolderTask task, String failedFolders)
    {
        // The finished task is taken off the shared copy queue that startCopy added it to, before
        // either branch runs.
        myApp.getCopyFoldersQueue().remove(task);
        // Only an empty failedFolders string starts the backup; any other text is shown to the
        // user as the list of folders that failed.
        if (failedFolders.length() == 0) // if no error
        {
            // Now let's start the backup job
            backupJob.setmCallback(new BackupResultHandler(this, failedFolders));
            backupJob.start();
        }
        else
        {
            // We dismiss our progress dialog, show an error and go back to the first screen
            targetFragment.progressDialog.stopSpinner();
            myApp.showMessage(String.format("Something went wrong and the following folders were not copied:\n\n%s", failedFolders));
            // Same back-stack reset as in BackupResultHandler, so a failed copy also leaves all
            // backup screens.
            int id = targetFragment.getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId();
            targetFragment.getActivity().getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }
    }
}
