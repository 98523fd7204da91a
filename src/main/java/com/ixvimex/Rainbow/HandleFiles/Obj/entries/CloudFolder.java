/*
 * A FileObj that carries child CloudFile entries and a child count, with a fixed description
 * asking the user to connect the account the entry belongs to.
 */
package com.ixvimex.Rainbow.HandleFiles.Obj.entries;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

import java.util.ArrayList;

public class CloudFolder extends FileObj {

    public ArrayList<CloudFile> children = new ArrayList<CloudFile>();
    public int childCount = 0;

    @Override
    public String getDescription() {
        return "This file was uploaded to an account that you have not connected to it yet. Please, add that account and try again";
    }
}
