package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

/**
 * Task that hands a file and a path to the Mega service's moveFile again, posted while the login
 * has not finished.
 */
class DeleteItemTask implements Runnable {
    final FileObj item;
    final String path;
    final MegaFileService tasks;

    DeleteItemTask(MegaFileService megaFileService, FileObj file, String string) {
        tasks = megaFileService;
        item = file;
        path = string;
    }

    /**
     * Passes the file and the path to the Mega service's moveFile on the executing thread.
     */
    @Override
    public void run() {
        tasks.moveFile(item, path);
    }
}
