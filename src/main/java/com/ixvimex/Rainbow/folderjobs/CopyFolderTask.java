/*
 * Copies a folder tree between two CloudService listers as a chain of callbacks. start() asks the
 * destination lister to create the folder, and CopyNameDelegate stores the returned name in
 * newName and lists the source folder. CopyDelegate then splits the listing between a TransferTask
 * and pending child tasks, and each child uses newName as its destination path. Children run one
 * after another, each reporting through CopyFolderListener, which advances index and calls
 * copyNext. The task with no callback is the top-level one and ends by posting a notification
 * instead of reporting upward.
 */
package com.ixvimex.Rainbow.folderjobs;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class CopyFolderTask {

    FileObj source;
    ArrayList<FileObj> pending;
    CloudService sourceLister;
    CloudService destLister;
    private String destPath;
    String newName;
    /**
     * index counts finished children in pending and total is how many to wait for. listed becomes
     * true once no transfer is outstanding, and copyNext finishes only when index == total and
     * listed both hold.
     */
    int index;
    CopyFolderCallback callback;
    StringBuffer failures;
    int total;
    boolean listed;
    private int notificationId;

    public CopyFolderTask(FileObj src, String destPath, CloudService sourceLister, CloudService destLister, int nId) {
        source = src;
        // Each task works on clones of the listers, so the delegates set in start() go on the
        // clones rather than on the listers passed in.
        try {
            this.sourceLister = sourceLister.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        try {
            this.destLister = destLister.clone();
        } catch (CloneNotSupportedException e2) {
            e2.printStackTrace();
        }
        this.destPath = destPath;
        this.failures = new StringBuffer();
        this.notificationId = nId;
    }

    public void setCallback(CopyFolderCallback callback) {
        this.callback = callback;
    }

    // Reports the result to the parent task, or shows a notification for the top-level task
    final void finishCopy() {
        if (this.callback != null) {
            this.callback.onChildCopied(this, this.failures.toString());
        } else {
            String msg;
            NotificationCompat.Builder mBuilder = myApp.getmBuilder();
            if (this.failures.length() == 0) {
                msg = "The selected folder and its contents were successfully copied";
            } else {
                msg = "The following folder(s) were not copied: " + this.failures.toString();
            }
            NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
            big.bigText(msg);
            mBuilder.setStyle(big);
            mBuilder.setNumber(0);
            ((NotificationManager) myApp.getAppContext().getSystemService("notification")).notify(this.notificationId, mBuilder.build());
            myApp.getCopyFoldersQueue().remove(this);
        }
    }

    // Starts a child task for the next pending entry, or finishes once everything is done
    final void copyNext() {
        if (this.index == this.total && this.listed) {
            finishCopy();
        } else if (this.index < this.total) {
            FileObj next = this.pending.get(this.index);
            CopyFolderTask task = new CopyFolderTask(next, this.newName, this.sourceLister, this.destLister, this.notificationId);
            myApp.getCopyFoldersQueue().add(task);
            task.setCallback(new CopyFolderListener(this));
            task.start();
        }
    }

    public void start() {
        this.index = 0;
        this.total = 0;
        this.listed = false;
        this.sourceLister.setDelegate(new CopyDelegate(this));
        this.destLister.setDelegate(new CopyNameDelegate(this));
        this.destLister.createFolder(this.source.fileName, this.destPath);
    }
}
