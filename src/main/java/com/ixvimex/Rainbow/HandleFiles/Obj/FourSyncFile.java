/*
 * Extends FileObj with one extra path string, empty until set through setFourSyncPath.
 */
package com.ixvimex.Rainbow.HandleFiles.Obj;

public class FourSyncFile extends FileObj{

    String fourSyncPath =  "";


    public String getFourSyncPath() {
        return fourSyncPath;
    }

    public void setFourSyncPath(String fourSyncPath){
        this.fourSyncPath = fourSyncPath;
    }


}
