/*
 * Lists the stored entries directly inside one folder of one account. runSearch queries the
 * Services table twice by AccountID and parent Folder, first Type 1 rows (files) and then Type 0
 * rows (folders), each sorted by Description. Files therefore come before subfolders in results,
 * and the listener is told once both passes are done.
 */
package com.ixvimex.Rainbow.HandleFiles.Search.query;

import android.database.Cursor;

import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;

public class FolderSearch extends SearchQuery {

    protected String accountId = "";
    protected String folderPath = "";

    public FolderSearch() {
        emptyMessage = "Please try again with a different key-word";
    }

    public FolderSearch(String folderPath, String accountId) {
        this.folderPath = folderPath;
        this.accountId = accountId;
        emptyMessage = "Folder " + folderPath + " has no data";

        // An empty path becomes "/", the key the walk stores for an account's root entries.
        if(this.folderPath.length()==0) {
            this.folderPath = "/";
        }
    }

    @Override
    public void runSearch() {

        clearResults();
        String folderName = folderPath;
         String[] projection = { "_id", "AccountID", "AccountName", "ServiceName", "Path","DownloadUrl","Description", "Type","Size","ActualSize","DateCreate","DateModified" ,"Folder"};
        // cursorToItem reads Type 0 as a directory, so this first pass collects files only.
        Cursor cur = db.query("Services", projection, " AccountID=? and Folder=? and Type=1", new String[] { this.accountId, folderName }, null, null, "Description");
         if (cur != null) {
             if(cur.getCount()>0) {
                 cur.moveToFirst();
                 do {
                     SearchResult i = this.cursorToItem(cur);

                     this.results.add(i);

                 } while(cur.moveToNext());
             }
             cur.close();
             cur = null;
         }

        cur = db.query("Services", projection, " AccountID=? and Folder=? and Type=0", new String[] { this.accountId, folderName }, null, null, "Description");
        if (cur != null) {
            if(cur.getCount()>0) {
                cur.moveToFirst();
                do {
                    SearchResult i = this.cursorToItem(cur);

                    this.results.add(i);

                } while(cur.moveToNext());
            }
            cur.close();
            cur = null;
        }

        if(this.listener != null) {
            this.listener.onDone();
        }
    }
}
