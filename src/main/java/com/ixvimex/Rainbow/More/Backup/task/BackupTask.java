/*
 * Walks the source endpoint's folder tree through a cloned CloudService and stores each listed
 * item as a row in BackupSourceDetails tagged with itemID. start puts the root folder in
 * folderStack and asks the provider to load it. The provider answers through onFolderLoaded or
 * onFailure. onFolderLoaded writes the rows, adds entries to the queue and loads the next head,
 * and when the queue is empty it detaches and calls the callback. folderStack, provider and the
 * database are shared with the subclass.
 */
package com.ixvimex.Rainbow.More.Backup.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.More.Backup.model.BackupEndpoint;
import com.ixvimex.Rainbow.More.Backup.model.BackupFolder;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveCallback;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class BackupTask implements DriveCallback {
    protected TaskCallback callback;
    protected CloudService provider;
    /**
     * Written as BackupMainID on every row; it is empty until buildItemID or setItemID is called,
     * so one of them should run before start.
     */
    private String itemID = "";
    protected BackupEndpoint sourceBackupObj = new BackupEndpoint();
    protected BackupEndpoint targetBackupObj = new BackupEndpoint();
    /**
     * Used as a first-in, first-out queue whose head is the folder being listed.
     */
    protected ArrayList<BackupFolder> folderStack = new ArrayList<>();
    protected SQLiteDatabase database = myApp.getDb();

    @Override
    public void isDuplicate() {

    }

    // Called once the provider has listed the folder at the head of folderStack:
    // stores its items and queues the next folder to walk.
    @Override
    public void onFolderLoaded() {
        if(database == null)
            database = myApp.getDb();

        // The head is the folder whose listing just arrived.
        BackupFolder currentFolder = folderStack.get(0);
        for (FileObj file:provider.getAvailableFiles()){
            ContentValues initialValues = new ContentValues();
            initialValues.put("BackupMainID", itemID);
            initialValues.put("FolderID", currentFolder.getFolderID());
            initialValues.put("FolderName", currentFolder.getFolderName());
            initialValues.put("ItemID", file.sourcePath);
            initialValues.put("ItemURL", file.targetPath);
            initialValues.put("ItemName", file.fileName);
            initialValues.put("Type", file.isDirectory?"0":"1");
            initialValues.put("ActualSize", file.fileSize);

            // A failed insert returns -1, and such items are not queued.
            long result = database.insert("BackupSourceDetails", null, initialValues);
            if(result > 0)
                if(!file.isDirectory){
                    BackupFolder folder = new BackupFolder();
                    folder.setFolderID(file.sourcePath);
                    folder.setFolderName(file.fileName);
                    folderStack.add(folder);
                }
        }

        // The head is removed only after its items are stored, and the next head is loaded, so
        // listings run one at a time.
        folderStack.remove(0);
        if(folderStack.size() > 0){
            BackupFolder folder = folderStack.get(0);
            provider.loadFolder(folder.getFolderID());
        }
        else{
            // Detaching the delegate stops this provider from calling back into a finished task.
            provider.setDelegate(null);
            if(callback != null)
                callback.onFinished(true);
        }
    }

    @Override
    public void onFailure() {
        // Any provider failure ends the walk and reports false; the queue is left as it is until
        // the next start clears it.
        provider.setDelegate(null);
        if(callback != null)
            callback.onFinished(false);
    }

    @Override
    public void onSuccess(String message) {

    }

    /**
     * Joins the six endpoint fields with hyphens; for example, source S, a1, f1 and target T, a2,
     * f2 give "S-a1-f1-T-a2-f2".
     */
    public void buildItemID(){
        itemID = sourceBackupObj.getServiceName() + "-" + sourceBackupObj.getAccountID() + "-" +
                sourceBackupObj.getFolderID() + "-" + targetBackupObj.getServiceName() + "-" +
                targetBackupObj.getAccountID() + "-" + targetBackupObj.getFolderID();
    }

    public void start(){
        try {
            // Cloning gives this walk its own provider, whose delegate can be set without
            // affecting the endpoint's copy.
            provider = sourceBackupObj.getWorkingBO().clone();
            provider.setDelegate(this);
            // Clears entries left over from an earlier or failed run.
            folderStack.clear();

            BackupFolder mainFolder = new BackupFolder();
            mainFolder.setFolderID(sourceBackupObj.getFolderID());
            mainFolder.setFolderName(sourceBackupObj.getFolderName());
            folderStack.add(mainFolder);
            // The root's listing comes back through onFolderLoaded.
            provider.loadFolder(sourceBackupObj.getFolderID());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // When the clone fails, provider keeps its value from any earlier run, or is null on
            // the first run.
            if(provider != null)
                provider.setDelegate(null);
            if(callback != null)
                callback.onFinished(false);
        }

    }

    public String getItemID() {
        return itemID;
    }

    public BackupEndpoint getSourceBackupObj() {
        return sourceBackupObj;
    }

    public BackupEndpoint getTargetBackupObj() {
        return targetBackupObj;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setSourceBackupObj(BackupEndpoint sourceBackupObj) {
        this.sourceBackupObj = sourceBackupObj;
    }

    public void setTargetBackupObj(BackupEndpoint targetBackupObj) {
        this.targetBackupObj = targetBackupObj;
    }

    /**
     * The callback is optional; every completion path checks it for null.
     */
    public void setmCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives true after a complete walk, and false on a clone failure, a provider failure, or,
     * in the subclass, unresolved credentials.
     */
    public interface TaskCallback{
        public void onFinished(boolean success);
    }
}
