/*
 * Row model for one backup detail item, filled from a database cursor.
 */
package com.ixvimex.Rainbow.More.Backup.model;

import android.database.Cursor;

public class BackupItem {
    public String itemID = "";
    public String itemName = "";
    public String itemURL = "";
    public String folderID = "";
    public String folderName = "";
    public String remark = "";
    public int status = 0;
    public long actualSize = 0;

    /**
     * Reads only the cursor's current row, so the caller must position it first. The column names
     * match those BackupTask writes, and remark and status are not read, so they keep their
     * defaults.
     */
    public void loadFromCursor(Cursor cursor){
        itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
        itemID = cursor.getString(cursor.getColumnIndex("ItemID"));
        itemURL = cursor.getString(cursor.getColumnIndex("ItemURL"));
        folderName = cursor.getString(cursor.getColumnIndex("FolderName"));
        folderID = cursor.getString(cursor.getColumnIndex("FolderID"));
        actualSize = cursor.getLong(cursor.getColumnIndex("ActualSize"));

    }
}
