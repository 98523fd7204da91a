package com.ixvimex.Rainbow.cloud;

/**
 * Task that asks the Mega service to create a folder.
 */
class RenameItemTask implements Runnable {
    final String name;
    final String path;
    final MegaFileService tasks;

    /**
     * The first string is the path and the second is the name, so swapping the arguments swaps the
     * parent and the new folder's name.
     */
    RenameItemTask(MegaFileService megaFileService, String string, String string2) {
        tasks = megaFileService;
        path = string;
        name = string2;
    }

    /**
     * Creates the folder with the given name under the given path.
     */
    @Override
    public void run() {
        // Creates a folder with the given name under the given path on the executing thread.
        tasks.createFolder(path, name);
    }
}
