/*
 * Base for queries over the Services table that the account walk fills. It holds the database, the
 * result list, the listener and the message to show when nothing is found. Subclasses override
 * runSearch, and each query turns rows into SearchResult objects through cursorToItem before
 * calling the listener's onDone.
 */
package com.ixvimex.Rainbow.HandleFiles.Search.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvimex.Rainbow.HandleFiles.Search.callbacks.SearchDoneCallback;
import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class SearchQuery {

    protected SQLiteDatabase db;
    public ArrayList<SearchResult> results = new ArrayList<SearchResult>();
    public String emptyMessage = "No items found with that key";
    public SearchDoneCallback listener;

    public SearchQuery() {
        this.db = myApp.getDb();
    }

    /**
     * Each search starts here, so results from a previous search don't mix with new ones.
     */
    public void clearResults() {
        this.results.clear();
    }

    public void runSearch() {
        throw new NullPointerException();
    }

    public void searchByDescription(String key) {

        clearResults();
         String[] projection = { "_id", "AccountID", "AccountName", "ServiceName", "Path","DownloadUrl","Description", "Type","Size","ActualSize","DateCreate","DateModified" ,"Folder"};
        // The key is wrapped in % on both sides, so it matches anywhere in the name: key "rep"
        // finds "Report.pdf", as SQLite LIKE ignores ASCII case; a % or _ inside the key also acts
        // as a wildcard.
        Cursor cur = db.query("Services", projection, " Description like ?", new String[] { "%" + key + "%" }, null, null, "Description");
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
        this.emptyMessage = "No data. Please try again with a different key";
    }

    protected SearchResult cursorToItem(Cursor cur) {
        SearchResult i = new SearchResult();

        // SearchResult fields are reused: itemPath holds the account ID, folderPath the account
        // name, folderName the service name and itemName the parent folder.
        i.itemPath = cur.getString(cur.getColumnIndex("AccountID"));
        i.folderPath = cur.getString(cur.getColumnIndex("AccountName"));
        i.folderName = cur.getString(cur.getColumnIndex("ServiceName"));
        i.itemName = cur.getString(cur.getColumnIndex("Folder"));

        i.fileDetails.sourcePath = cur.getString(cur.getColumnIndex("Path"));
        i.fileDetails.targetPath = cur.getString(cur.getColumnIndex("DownloadUrl"));
        i.fileDetails.fileName = cur.getString(cur.getColumnIndex("Description"));
        i.fileDetails.isDirectory = (cur.getInt(cur.getColumnIndex("Type")) == 0);
        i.fileDetails.description = cur.getString(cur.getColumnIndex("Size"));
        i.fileDetails.fileSize = cur.getLong(cur.getColumnIndex("ActualSize"));


        // An empty date string, stored when the entry had no date to show, leaves the show flag
        // false and the date unset.
        String dc = cur.getString(cur.getColumnIndex("DateCreate"));
        if(dc.length()>0) {
            i.fileDetails.showCreatedDate = true;
            i.fileDetails.createdDate = i.fileDetails.parseDate(dc, "yyyy-MM-dd HH:mm:ss");
        }
        dc = cur.getString(cur.getColumnIndex("DateModified"));
        if(dc.length()>0) {
            i.fileDetails.showModifiedDate = true;
            i.fileDetails.modifiedDate = i.fileDetails.parseDate(dc, "yyyy-MM-dd HH:mm:ss");
        }

        return i;

    }
}
