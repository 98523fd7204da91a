/*
 * Handles the end of one folder copy started by BackupService.copyNextFolder. It takes the
 * finished task out of the app-wide copy-folder queue, since copyNextFolder added it before
 * starting. A non-empty message is appended to the service log as a failed folder. It then asks
 * the service to copy the next folder of the same backup, which keeps the copies strictly one
 * after another.
 */
package com.ixvimex.Rainbow.More.Backup;

import com.ixvimex.Rainbow.folderjobs.CopyFolderCallback;
import com.ixvimex.Rainbow.folderjobs.CopyFolderTask;
import com.ixvimex.Rainbow.myApp;

class BackupCopyFolderCallback implements CopyFolderCallback {

    final BackupService service;
    final String backupId;

    BackupCopyFolderCallback(BackupService service, String itemID) {
        this.service =service;
        this.backupId= itemID;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onChildCopied(CopyFolderTask task, String message) {
        myApp.getCopyFoldersQueue().remove(task);

        // An empty message means the copy went through, so only a non-empty one becomes a log
        // line.
        if(message.length()!=0){
            this.service.log.append(String.format("\n We could not backup folder:%s",message));
        }

        this.service.copyNextFolder(this.backupId);
    }
}
