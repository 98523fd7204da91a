/*
 * Copies one folder's listing once the source lister reports it loaded. Entries whose isDirectory
 * flag is set are marked boCopy and handed to a TransferTask in myApp's transfer queue. The other
 * entries fill task.pending, to be copied one at a time as child CopyFolderTasks. When a transfer
 * is queued, copyNext does not run here; CopyTransferCallback starts the children after that
 * transfer ends.
 */
package com.ixvimex.Rainbow.folderjobs;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.DriveCallback;
import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

class CopyDelegate implements DriveCallback {

    final CopyFolderTask task;

    CopyDelegate(CopyFolderTask copyFolderTask) {
        task = copyFolderTask;
    }

    @Override
    public void onFolderLoaded() {
        task.pending = new ArrayList<>();
        // An empty folder sets index and total to 1 and listed to true, so copyNext sees index ==
        // total and finishes the task at once.
        if (task.sourceLister.getAvailableFiles().size() == 0) {
            task.listed = true;
            task.total = 1;
            task.index = 1;
            task.copyNext();
            return;
        }
        // Flagged entries go to the transfer queue, the rest are copied as subfolders
        ArrayList<FileObj> dirs = new ArrayList<>();
        for (int i = 0; i < task.sourceLister.getAvailableFiles().size(); i++) {
            FileObj f = task.sourceLister.getAvailableFiles().get(i);
            if (f.isDirectory) {
                f.action = FileObj.TransferAction.boCopy;
                dirs.add(f);
            } else {
                task.pending.add(f);
            }
        }
        task.total = task.pending.size();
        if (dirs.size() > 0) {
            TransferTask q = new TransferTask(null, task.newName, task.sourceLister, task.destLister, dirs);
            myApp.getTransferQueue().add(q);
            q.setCallback(new CopyTransferCallback(this));
            q.processNext();
        } else {
            task.listed = true;
            task.copyNext();
        }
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
    public void onSuccess(String msg) {
    }
}
