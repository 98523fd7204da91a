/*
 * Handles the destination lister's answer to createFolder. On success, the reported string becomes
 * task.newName, the destination for everything copied inside, and the source folder is listed
 * next. On failure, the folder's name is added to failures and the task finishes without listing
 * anything.
 */
package com.ixvimex.Rainbow.folderjobs;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveCallback;

class CopyNameDelegate implements DriveCallback {

    final CopyFolderTask task;
    CopyNameDelegate(CopyFolderTask copyFolderTask) {
        task = copyFolderTask;
    }

    @Override
    public void onSuccess(String message) {
        if (task.callback != null) {
            task.callback.onMessage(message);
        }
        task.newName = message;
        CloudService cloudService = task.sourceLister;
        cloudService.loadFolder(task.source.sourcePath);
    }

    @Override
    public void isDuplicate() {
    }

    @Override
    public void onFailure() {
        task.failures.append(task.source.fileName);
        task.finishCopy();
    }

    @Override
    public void onFolderLoaded() {

    }
}
