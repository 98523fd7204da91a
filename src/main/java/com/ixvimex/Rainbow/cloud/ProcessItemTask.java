package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

/**
 * Task that hands a file to the Mega service.
 */
class ProcessItemTask implements Runnable {
    final FileObj item;
    final MegaFileService tasks;

    ProcessItemTask(MegaFileService megaFileService, FileObj file) {
        tasks = megaFileService;
        item = file;
    }

    /**
     * Runs the Mega service's processing of the file on whichever thread executes this task.
     */
    @Override
    public void run() {
        tasks.downloadFile(item);
    }
}
