/*
 * Extends FileObj with a parent id and optional file bytes held in memory.
 */
package com.ixvimex.Rainbow.HandleFiles.Obj;

public class LocalFile extends  FileObj {



    String parentId;
    private  byte[] fileData;

    public LocalFile(){
        this.parentId  =  "";
        this.fileData = null;

    }


    /**
     * Reports 0 while no bytes are set, otherwise the byte array length, which is kept apart from
     * fileSize.
     */
    public long getDataSize(){
        if (this.fileData == null){
            return 0;
        }else{
            return fileData.length;
        }

    }


    public  byte[] getFileData() {


                return this.fileData;

    }

    public String getParentID() {
        return parentId;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public void setParentID(String  parentID) {
        this.parentId = parentID;
    }


}
