/*
 * Handles the lister's callbacks for one DeleteFolderTask. After listing, entries whose
 * isDirectory flag is set are marked boDelete and passed to a TransferTask in myApp's queue. The
 * rest become pending child delete tasks, which startDeleting runs after that transfer ends, or at
 * once if there is none. onSuccess ends the task through finish(); onFailure first adds the
 * folder's name to failures and then calls finish().
 */
package com.ixvimex.Rainbow.folderjobs;

import android.util.Log;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.DriveCallback;
import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

class DeleteDelegate implements DriveCallback {
    final DeleteFolderTask owner;

    DeleteDelegate(DeleteFolderTask deleteFolderTask) {
        owner = deleteFolderTask;
    }

    @Override
    public void isDuplicate() {
    }

    @Override
    public void onFailure() {
        // A comma is added only when failures already holds text, so "A" then "B" gives "A, B".
        if (owner.failures.length() > 0) {
            owner.failures.append(", ");
        }
        owner.failures.append(owner.source.fileName);
        Log.e("error", "ff");
        owner.finish();
    }

    @Override
    public void onFolderLoaded() {
        owner.pending = new ArrayList<>();
        // An empty folder has no children to wait for, so the folder itself is deleted straight
        // away.
        if (owner.lister.getAvailableFiles().size() == 0) {
            owner.listed = true;
            owner.total = 1;
            owner.lister.deleteFolder(owner.source);
            return;
        }
        // Flagged entries go to the transfer queue, the rest are deleted as subfolders
        ArrayList<FileObj> dirs = new ArrayList<>();
        for (int i = 0; i < owner.lister.getAvailableFiles().size(); i++) {
            FileObj f = owner.lister.getAvailableFiles().get(i);
            if (f.isDirectory) {
                f.action = FileObj.TransferAction.boDelete;
                dirs.add(f);
            } else {
                owner.pending.add(f);
            }
        }
        if (dirs.size() > 0) {
            TransferTask q = new TransferTask(null, "", owner.lister, null, dirs);
            myApp.getTransferQueue().add(q);
            q.setCallback(new DeleteTransferCallback(this));
            q.processNext();
            return;
        }
        owner.listed = true;
        owner.startDeleting();
    }

    @Override
    public void onSuccess(String unused) {
        owner.finish();
    }
}
