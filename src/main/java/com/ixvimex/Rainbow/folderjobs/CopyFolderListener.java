/*
 * Joins a finished child copy task back into its parent. The child's failure text is appended to
 * the parent's failures, with ", " only when failures already has text, so "A" plus "B" gives "A,
 * B". The child then leaves the copy-folders queue, and the parent advances index and calls
 * copyNext.
 */
package com.ixvimex.Rainbow.folderjobs;

import com.ixvimex.Rainbow.myApp;

class CopyFolderListener implements CopyFolderCallback {
    final CopyFolderTask task;

    CopyFolderListener(CopyFolderTask copyFolderTask) {
        task = copyFolderTask;
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onChildCopied(CopyFolderTask t, String msg) {
        if (msg.length() != 0) {
            if (task.failures.length() > 0) {
                task.failures.append(", ");
            }
            task.failures.append(msg);
        }
        myApp.getCopyFoldersQueue().remove(t);
        task.index++;
        task.copyNext();
    }
}
