/*
 * Defers a call to MegaFileService.loadFolder with the path given at construction until run() is
 * invoked, on whatever thread runs the task.
 */
package com.ixvimex.Rainbow.cloud;

class PathLoadTask implements Runnable 
{
    final MegaFileService service;
    final String path;

    PathLoadTask(MegaFileService service, String path) {
        this.service = service;
        this.path = path;
    }

    @Override
    public void run() {
        this.service.loadFolder(this.path);
    }
}
