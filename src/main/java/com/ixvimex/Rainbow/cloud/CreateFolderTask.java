package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

/**
 * Task that hands a file to the Mega service.
 */
class CreateFolderTask implements Runnable {
    final FileObj item;
    final MegaFileService tasks;

    CreateFolderTask(MegaFileService megaFileService, FileObj file) {
        tasks = megaFileService;
        item = file;
    }

    /**
     * Runs the Mega service's folder creation for this file on the executing thread.
     */
    @Override
    public void run() {
        tasks.deleteFile(item);
    }
}
