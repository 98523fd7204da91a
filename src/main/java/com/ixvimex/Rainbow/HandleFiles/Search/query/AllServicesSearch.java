/*
 * Lists the accounts that have stored entries in the Services table, grouped by service, for a
 * top-level view of the search data. runSearch reads one row per AccountID and drops accounts that
 * are no longer in their service's connected list. It fills serviceNames in first-seen order and
 * itemsByService with the matching rows. SearchResult fields are reused: itemPath holds the
 * account ID, folderPath the account name and folderName the service name.
 */
package com.ixvimex.Rainbow.HandleFiles.Search.query;

import android.database.Cursor;

import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Get a list of all the services and all the account for those services.
 * Fetch list of the services to be sent to search results
 * Fetch list of all the accounts.
 * **/
public class AllServicesSearch extends SearchQuery {

    public HashMap<String, ArrayList<SearchResult>> itemsByService = new HashMap<String, ArrayList<SearchResult>>();
    public ArrayList<String> serviceNames = new ArrayList<String>();

    public AllServicesSearch() {

        this.emptyMessage = "Please, connect to one cloud service";
    }

    /**
     * Also empties the service list and the groups, so a rerun starts from nothing rather than
     * adding duplicates.
     */
    public void clearResults() {

        super.clearResults();
        this.serviceNames.clear();
        this.itemsByService.clear();
    }

    @Override
    public void runSearch() {

        this.clearResults();

        // With no database the listener is not told; only a completed read reaches onDone.
        if(this.db == null) {
            return;
        }
        genericCredentialBO holder;
         String[] projection = { "_id", "AccountID", "AccountName", "ServiceName" };
        // Distinct rows grouped by AccountID give one row per account, however many entries the
        // walk stored for it.
        Cursor cur = this.db.query(true, "Services", projection, null, null, "AccountID", null, null, "");
        if (cur != null) {
            if(cur.getCount()>0) {
                cur.moveToFirst();
                do {
                    SearchResult i = new SearchResult();
                    i.itemPath = cur.getString(cur.getColumnIndex("AccountID"));
                    i.folderPath = cur.getString(cur.getColumnIndex("AccountName"));
                    i.folderName = cur.getString(cur.getColumnIndex("ServiceName"));
                    // only keep accounts that are still connected
                    boolean hasConnecteiD = false;
                    if(myApp.getServicesCredentials().get(i.folderName) != null) {
                        holder = myApp.getServicesCredentials().get(i.folderName);
                        if(holder.getConnectedList().size()>0) {
                            for(int j=0; j<holder.getConnectedList().size(); j++) {
                                if(holder.getConnectedList().get(j).getiD().equals(i.itemPath)) {
                                    hasConnecteiD = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Inside the do-while, continue jumps to moveToNext, so a skipped account
                    // still advances the cursor.
                    if(!hasConnecteiD) {
                        continue;
                    }
                    // add service names in a separate array
                    if(!this.serviceNames.contains(i.folderName)) {
                        this.serviceNames.add(i.folderName);
                    }
                    // group items by service
                    if(this.itemsByService.get(i.folderName) == null) {
                        ArrayList<SearchResult> group = new ArrayList<SearchResult>();
                        group.add(i);
                        this.itemsByService.put(i.folderName, group);
                    } else {
                        this.itemsByService.get(i.folderName).add(i);
                    }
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
