/*
 * Defers a call to MegaFileService.deleteFolder with the FileObj given at construction until run()
 * is invoked, on whatever thread runs the task.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

class ReloadFolderTask implements Runnable 
{
    final MegaFileService service;
    final FileObj file;

    ReloadFolderTask(MegaFileService service, FileObj file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void run() {
        this.service.deleteFolder(this.file);
    }
}
