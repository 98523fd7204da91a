package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

/**
 * Task that hands a file to the Mega service's deleteFile again, posted while the login has not
 * finished.
 */
class CreateFolderTask implements Runnable {
    final FileObj item;
    final MegaFileService tasks;

    CreateFolderTask(MegaFileService megaFileService, FileObj file) {
        tasks = megaFileService;
        item = file;
    }

    /**
     * Runs the Mega service's deleteFile for this file on the executing thread.
     */
    @Override
    public void run() {
        tasks.deleteFile(item);
    }
}
