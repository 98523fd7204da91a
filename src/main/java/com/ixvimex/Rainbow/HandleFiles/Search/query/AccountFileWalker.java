package com.ixvimex.Rainbow.HandleFiles.Search.query;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.callbacks.SearchCancelCallback;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveCallback;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

/**
 * Walks all the folders and subfolders of the connected accounts of a service and stores their entries
 * **/

public class AccountFileWalker implements DriveCallback {

    /**
     * Folders waiting to be loaded. The head is always the folder whose load is in flight.
     */
    private ArrayList<String> folderQueue;
    private String currentFolder = "";
    private CloudService cloudService;
    public SearchCancelCallback listener;
    private String serviceName;
    private SQLiteDatabase db;
    /**
     * loading is set while loadFolder runs; answered tells that its answer came before it returned,
     * so the loop in onFolderLoaded, not a new frame, goes on with it.
     */
    private boolean loading;
    boolean answered;
    // **************************** account management
    private int accountIndex;
    /**
     * Moves to the next connected account of this service. Past the last one, it detaches and
     * reports the end of this service's walk.
     */
    private void nextAccount() {
        // service account
        genericCredentialBO mServiceCredentials = myApp.getServicesCredentials().get(this.serviceName);
        this.accountIndex ++;

        // Also reached when the service has no connected accounts at all.
        if(this.accountIndex >= mServiceCredentials.getConnectedList().size()) {
            // ***************************************** walk is done
            if(cloudService != null) cloudService.setDelegate(null);
            if(this.listener != null) {
                // FolderDoneListener counts this call, so it must happen exactly once per walk.
                this.listener.onCancel();
            }
            return;
        }
        genericCredentialObj accountTemp = mServiceCredentials.getConnectedList().get(this.accountIndex);
        if(this.currentFolder.length() == 0 || this.currentFolder.equals(accountTemp.getiD())) {
            // detach from the previous account's provider
            if(cloudService != null) cloudService.setDelegate(null);
            // add credential, create and return a credentialsProvider
            accountTemp.credentialBO = mServiceCredentials;
            this.cloudService = accountTemp.createProvider();
            // also assign delegate
            this.cloudService.setDelegate(this);
            // also add the path and restart
            this.folderQueue.add("/");
            // Each account's walk starts at the root.
            this.load("/");
        } else {
            // try the next account
            this.nextAccount();
        }
    }

    private void load(String folder) {
        this.loading = true;
        this.cloudService.loadFolder(folder);
        this.loading = false;
    }

    public AccountFileWalker(String serviceNameIn) {
        this.serviceName = serviceNameIn;
        this.folderQueue = new ArrayList<String>();
        this.db = myApp.getDb();
    }

    //
    // ****************************** START A WALK
    //
    public void restart() {
        // Starts at -1 because nextAccount increments before use, so the first account is index 0.
        this.accountIndex = -1;
        this.nextAccount();
    }

    //
    // ********************************************** L I S T E N E R
    //

    @Override
    public void onSuccess(String response) {
        // the loaded entries are read from the provider in onFolderLoaded
    }

    @Override
    public void isDuplicate() {
    }

    /**
     * Abandons the rest of this account and moves to the next one.
     */
    @Override
    public void onFailure() {
        // the failed account's pending folders are dropped, so the next account starts at its root
        this.folderQueue.clear();
        this.nextAccount();
    }

    @Override
    public void onFolderLoaded() {
        if (this.loading) {
            this.answered = true;
            return;
        }
        do {
            this.answered = false;
            this.storeFolder();
        } while (this.answered);
    }

    private void storeFolder() {
        // current folder
        String folderPath = this.folderQueue.get(0);
        // Removing the head here depends on loadFolder always having been called with
        // folderQueue.get(0).
        this.folderQueue.remove(0);

        ContentValues v;
        ArrayList<FileObj> allFileItems = this.cloudService.getAvailableFiles();
        genericCredentialBO mServiceCredentials = myApp.getServicesCredentials().get(this.serviceName);
        genericCredentialObj account = mServiceCredentials.getConnectedList().get(this.accountIndex);
        for (int i = 0; i < allFileItems.size(); i++) {
            FileObj temp = allFileItems.get(i);

            v = new ContentValues();
            v.put("ServiceName", this.serviceName);
            v.put("AccountName", account.getName());
            v.put("AccountID", account.getiD());
            v.put("Path", temp.sourcePath);
            v.put("DownloadUrl", temp.targetPath);
            // Stores the folder that was loaded, not the entry's own path. FolderSearch queries by
            // this column.
            v.put("Folder", folderPath);
            v.put("Description", temp.fileName);
            v.put("Type", (temp.isDirectory ? "0" : "1"));
            v.put("DateCreate", (temp.showCreatedDate ? temp.formatDate(temp.createdDate) : ""));
            v.put("DateModified", (temp.showModifiedDate ? temp.formatDate(temp.modifiedDate) : ""));
            v.put("Size", temp.description);
            v.put("ActualSize", temp.fileSize);
            // insert() returns -1 on failure, so entries that could not be stored are never
            // queued.
            if(this.db.insert("Services", null, v) > 0) {
                // entries stored with Type 1 are walked further
                if(temp.isDirectory) {
                    continue;
                }
                this.folderQueue.add(temp.sourcePath);
            }
        }
        // keep on walking until there are no other folders to process
        if(this.folderQueue.size()>0) {
            // Loads one folder at a time; the next load starts only from this callback or this loop.
            this.load(this.folderQueue.get(0));
        } else {
            this.nextAccount();
        }
    }
}
