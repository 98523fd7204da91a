/*
 * Deletes a folder tree on one CloudService lister, with children handled before the folder
 * itself. start() lists the folder, and DeleteDelegate splits the listing between a TransferTask
 * and pending child tasks. The children run one at a time through deleteNext, each reporting back
 * via DeleteFolderListener. finishIfDone deletes the folder itself only once every child is done
 * and listed is set. A task with no callback is the top-level one, and its finish() posts a
 * notification and removes it from the delete-folders queue.
 */
package com.ixvimex.Rainbow.folderjobs;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class DeleteFolderTask {
    ArrayList<FileObj> pending;
    CloudService lister;
    private int notificationId;
    int total;
    boolean listed;
    FileObj source;
    int index;
    private DeleteFolderCallback callback;
    StringBuffer failures;

    public DeleteFolderTask(FileObj src, CloudService lister, int nId) {
        source = src;
        // The task works on a clone of the lister, so the delegate set in start() goes on the
        // clone, not on the lister passed in.
        try {
            this.lister = lister.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        callback = null;
        failures = new StringBuffer();
        this.notificationId = nId;
    }

    public void setCallback(DeleteFolderCallback callback) {
        this.callback = callback;
    }

    // Deletes the folder itself once all its subfolders are handled
    private void finishIfDone() {
        if (total == index && listed) {
            lister.deleteFolder(source);
        }
    }

    final void startDeleting() {
        // total is set here rather than in DeleteDelegate. With nothing pending it stays 0 from
        // start(), so finishIfDone sees 0 == 0 and deletes the folder at once.
        if (pending.size() > 0) {
            total = pending.size();
            deleteNext();
        } else {
            finishIfDone();
        }
    }

    final void deleteNext() {
        if (index < total) {
            FileObj next = pending.get(index);
            DeleteFolderTask task = new DeleteFolderTask(next, lister, notificationId);
            myApp.getDeleteFoldersQueue().add(task);
            task.setCallback(new DeleteFolderListener(this));
            task.start();
            return;
        }
        finishIfDone();
    }

    // Reports the result to the parent task, or shows a notification for the top-level task
    final void finish() {
        if (callback != null) {
            callback.onChildDeleted(this, failures.toString());
            return;
        }
        NotificationCompat.Builder mBuilder = myApp.getmBuilder();
        String msg = failures.length() == 0 ? "The selected folder and its contents were successfully deleted" : "The following folder(s) were not deleted: " + failures.toString();
        NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
        big.bigText(msg);
        mBuilder.setStyle(big);
        mBuilder.setNumber(0);
        ((NotificationManager) myApp.getAppContext().getSystemService("notification")).notify(notificationId, mBuilder.build());
        myApp.getDeleteFoldersQueue().remove(this);
    }

    public void start() {
        index = 0;
        total = 0;
        listed = false;
        this.lister.setDelegate(new DeleteDelegate(this));
        this.lister.getAvailableFiles().clear();
        this.lister.loadFolder(this.source.sourcePath);
    }
}
