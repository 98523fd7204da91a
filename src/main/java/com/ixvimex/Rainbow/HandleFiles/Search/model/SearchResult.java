/*
 * Plain data holder for one item's name, folder, paths and file details. The constructor sets
 * every string to empty and creates a fresh FileObj, so no field starts out null.
 */
package com.ixvimex.Rainbow.HandleFiles.Search.model;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

public class SearchResult {
    public String itemName;
    public String folderName;
    public String itemPath;
    public String folderPath;
    public FileObj fileDetails;

    public SearchResult() {
        itemName = "";
        folderName = "";
        itemPath = "";
        folderPath = "";
        fileDetails=new FileObj();
    }
}
