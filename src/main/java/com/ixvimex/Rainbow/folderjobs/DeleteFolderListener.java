/*
 * Joins a finished child delete task back into its parent. The child's failure text is appended
 * with a comma separator, the child leaves the delete-folders queue, and index advances before
 * deleteNext runs the next child or deletes the parent folder.
 */
package com.ixvimex.Rainbow.folderjobs;

import com.ixvimex.Rainbow.myApp;

class DeleteFolderListener implements DeleteFolderCallback {
    final DeleteFolderTask owner;

    DeleteFolderListener(DeleteFolderTask deleteFolderTask) {
        owner = deleteFolderTask;
    }

    @Override
    public void onChildDeleted(DeleteFolderTask t, String msg) {
        if (msg.length() != 0) {
            if (owner.failures.length() > 0) {
                owner.failures.append(", ");
            }
            owner.failures.append(msg);
        }
        myApp.getDeleteFoldersQueue().remove(t);
        owner.index++;
        owner.deleteNext();
    }
}
