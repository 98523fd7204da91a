/*
 * Fourth screen of the backup flow: browses the target account with the logic of
 * FolderBrowseFragment. On Next it stores the shown folder as the target and asks for
 * confirmation. Confirming runs startCopy, which copies the source folder into the target with a
 * CopyFolderTask. CopyResultHandler then starts the BackupTask, and BackupResultHandler saves the
 * record, so the shared BackupTask must hold both source and target by then. When both providers
 * are of the same class, listings leave out the source folder.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.More.Backup.task.BackupTask;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;
import com.ixvimex.Rainbow.folderjobs.CopyFolderTask;
import com.ixvimex.Rainbow.myApp;

public class TargetFolderFragment extends FolderBrowseFragment {

    public TargetFolderFragment()
    {
    }
    /**
     * openItem uses this constructor to push a deeper folder level.
     */
    public TargetFolderFragment(FileObj fileObj) {
        super(fileObj);
    }

    /**
     * Runs when the confirmation dialog is accepted, after onNextClicked has stored the target
     * folder.
     */
    final void startCopy()
    {
        BackupTask backupTask = myApp.getCreatingBO();
        // The item ID is built before the copy so BackupResultHandler can save it as the record's
        // ID.
        backupTask.buildItemID();
        // Let's start copy task here
        progressDialog.showProgress();
        // This FileObj describes the source folder, and its targetPath is also set to the source
        // folder ID.
        FileObj fileObj = new FileObj();
        fileObj.fileName = backupTask.getSourceBackupObj().getFolderName();
        fileObj.sourcePath = backupTask.getSourceBackupObj().getFolderID();
        fileObj.targetPath = backupTask.getSourceBackupObj().getFolderID();
        CopyFolderTask task = new CopyFolderTask(fileObj,
                backupTask.getTargetBackupObj().getFolderID(), backupTask.getSourceBackupObj().getWorkingBO(),
                backupTask.getTargetBackupObj().getWorkingBO(), myApp.nextTaskId++);
        // The task joins the shared queue and gets its callback before start; CopyResultHandler
        // removes it again in onChildCopied.
        myApp.getCopyFoldersQueue().add(task);
        task.setCallback(new CopyResultHandler(this, backupTask));
        task.start();
    }

    @Override
    public void onNextClicked()
    {
        // Unlike the source screen, the account root is not refused here, so the "root" folder
        // from initState can become the target.
        myApp.getCreatingBO().getTargetBackupObj().setFolderID(currentFolder.sourcePath);
        myApp.getCreatingBO().getTargetBackupObj().setFolderName(currentFolder.fileName);
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
        dialogFragment.setTextDialog("Backup Folder");
        // The message names both folders but shows each provider's service name for the accounts,
        // not the account names.
        String textDescription = String.format("Are you sure you want to backup folder \"%s\" from account \"%s\" to " +
                "folder \"%s\" in account \"%s\" ?", myApp.getCreatingBO().getSourceBackupObj().getFolderName(),
                myApp.getCreatingBO().getSourceBackupObj().getWorkingBO().getServiceName(),
                currentFolder.fileName, myApp.getCreatingBO().getTargetBackupObj().getWorkingBO().getServiceName());
        dialogFragment.setTextDescription(textDescription);
        dialogFragment.setmCallback(new ConfirmCallbackAdapter(this));
        // The flow continues only through ConfirmCallbackAdapter; after a cancel the target stays
        // stored until a later Next overwrites it.
        dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @Override
    protected CloudService getSourceService()
    {
        // Points the inherited browse logic at the target provider stored by
        // TargetAccountFragment.
        return myApp.getCreatingBO().getTargetBackupObj().getWorkingBO();
    }

    @Override
    protected void openItem(int position, View v)
    {
        if (position >= files.size())
            return;

        FileObj fileObj = files.get(position);
        if (!fileObj.isDirectory) {
            // Opens a TargetFolderFragment rather than the parent type, so deeper levels keep the
            // target-browsing overrides.
            TargetFolderFragment frag = new TargetFolderFragment(fileObj);
            myApp.getrActivity().openFragment(frag, true);
        }
    }

    @Override
    protected void initState(FileObj fileObj)
    {
        selectedView = null;
        selectedPosition = -1;
        // getSourceService resolves to this class's override, so the target provider is browsed
        // and named in the title.
        cloudService = getSourceService();
        if (fileObj != null)
        {
            searchPath = fileObj.sourcePath;
            currentFolder = fileObj;
        }
        else
        {
            searchPath = "/";
            currentFolder = new FileObj();
            currentFolder.fileName = "root";
        }

        isOriginScreen = true;

        if (fileObj != null)
            title = fileObj.fileName;
        else
        {
            if (cloudService != null)
                title = cloudService.getServiceName();
        }
    }

    /**
     * Refreshes the list with the entries of the current folder
     */
    @Override
    public void onFolderLoaded()
    {
        progressDialog.stopSpinner();
        files.clear();
        // Read once before the loop; each entry's sourcePath is compared against it below.
        String sourceFolderID = myApp.getCreatingBO().getSourceBackupObj().getFolderID();
        for (int i = 0; i < cloudService.getAvailableFiles().size(); i++)
        {
            FileObj fileObj = cloudService.getAvailableFiles().get(i);
            // If source service class is not the same as target service class, add it
            // Otherwise, if the source service is the very same of target service, add it only
            // if the target folder is not the same as the source folder
            if (!fileObj.isDirectory)
                if (myApp.getCreatingBO().getSourceBackupObj().getWorkingBO().getClass().
                        equals(myApp.getCreatingBO().getTargetBackupObj().getWorkingBO().getClass()) == false ||
                        (myApp.getCreatingBO().getSourceBackupObj().getWorkingBO().getClass().
                                equals(myApp.getCreatingBO().getTargetBackupObj().getWorkingBO().getClass()) &&
                                fileObj.sourcePath.equals(sourceFolderID) == false))
                        files.add(fileObj);
        }
        fileAdapter.setArray(files);
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public String getHelp()
    {
        // Help text for the fourth and last step of the backup flow.
        String val = "The process to take a backup of a folder is compromised of four simple steps. " +
                "This is the fourth step, and here you select the folder that you wish the selected " +
                "folder to be backed up to. Tap on the \"Next\" button to complete the process";
        return val;
    }
}
