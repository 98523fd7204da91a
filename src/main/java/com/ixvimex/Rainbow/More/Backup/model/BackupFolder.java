/*
 * Folder ID and name pair, used as one entry in a task's folderStack queue.
 */
package com.ixvimex.Rainbow.More.Backup.model;

public class BackupFolder {
    /**
     * For entries queued during a walk this holds the listed file's sourcePath.
     */
    private String folderID = "";
    private String folderName = "";

    public String getFolderID() {
        return folderID;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
