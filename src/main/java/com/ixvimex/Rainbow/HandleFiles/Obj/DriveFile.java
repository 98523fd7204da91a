/*
 * Extends FileObj with the id of the containing folder, which is an empty string until set.
 */
package com.ixvimex.Rainbow.HandleFiles.Obj;

public class DriveFile extends FileObj {

    private String parentFolderId;

    public DriveFile(){
        this.parentFolderId  = "";
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }


}
