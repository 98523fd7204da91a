package com.ixvimex.Rainbow.HandleFiles.Search.query;

import android.database.sqlite.SQLiteDatabase;

import com.ixvimex.Rainbow.HandleFiles.Search.callbacks.SearchResultCallback;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

// ***************************************** obtains the folder list for each source
public class SearchRunner {

	private SQLiteDatabase db = null;
	ArrayList<String> serviceNames = new ArrayList<String>();
	private ArrayList<AccountFileWalker> workers = new ArrayList<AccountFileWalker>();
	int currentIndex;
	public SearchResultCallback listener;

	public SearchRunner() {
		this.db = myApp.getDb();
	}

	//
	// ************************************* update process
	//
	public void onStatusDetail(String statusText, String savedPath, String folderQueue) {
		// no ui - skip
	}

	public void onStatus(String statusText, String savedPath) {
		// no ui - skip
	}

	public void start() {
		// get the db
		if(this.db == null) {
			this.db = myApp.getDb();
		}
		// get services we will be fetching data
        db.delete("Services", null, null);
		this.serviceNames.clear();
		this.workers.clear();
		ArrayList<String> serviceList = myApp.getServiceLists();
		genericCredentialBO cRedindex;
		int addedCount = 0;
		for(int i=0; i<serviceList.size(); i++) {
			cRedindex = myApp.getServicesCredentials().get(serviceList.get(i));
			// These services are skipped by name and are never walked; SurDoc has no provider to walk.
			if(cRedindex.getName().equals("Hubic") || cRedindex.getName().equals("Mega") || cRedindex.getName().equals("MediaFire") || cRedindex.getName().equals("SurDoc")) {
				continue;
			}
			if(
					// account is connected
					cRedindex.isConnected()
			) {
				addedCount ++;
				this.serviceNames.add(serviceList.get(i));
			}
		}
		// Reports false at once, because no walker would ever call back.
		if(addedCount == 0) {
			// there are no services to scan
			if(this.listener != null) {
                this.listener.onResult(false);
            }
		} else {
			// start workers; each finished walk counts once
			this.currentIndex = 0;
			for(String src: this.serviceNames) {
				AccountFileWalker temp = new AccountFileWalker(src);
				temp.listener = new FolderDoneListener(this);
				temp.restart();
				// Keeps a reference to every walker while the walks run.
				this.workers.add(temp);
			}
			// A provider that answered at once (Local) is walked on from here, on this thread, once
			// every walk has started, so no other walk waits behind it.
			for(AccountFileWalker walker: this.workers) {
				if(walker.answered) walker.onFolderLoaded();
			}
		}
	}
}
