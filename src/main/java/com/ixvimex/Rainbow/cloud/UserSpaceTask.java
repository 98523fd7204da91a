/*
 * Defers MegaFileService.getUserSpace until run() is invoked, on whatever thread runs the task.
 */
package com.ixvimex.Rainbow.cloud;

class UserSpaceTask implements Runnable
{
    final MegaFileService service;

    UserSpaceTask(MegaFileService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.getUserSpace();
    }
}
