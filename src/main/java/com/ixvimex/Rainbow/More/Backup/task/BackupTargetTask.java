/*
 * Extends BackupTask into two walks that run one after the other. resolveCredentials builds the
 * source and target providers and marks the task ready only if both were found. start then walks
 * the source tree into BackupSourceDetailsTemp. When that queue empties, startTargetBackup walks
 * the target tree into BackupTargetDetails and reports success. The useTempTable flag is the
 * shared state that picks the table and decides what the end of each walk does.
 */
package com.ixvimex.Rainbow.More.Backup.task;

import android.content.ContentValues;

import com.ixvimex.Rainbow.More.Backup.model.BackupFolder;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;

public class BackupTargetTask extends BackupTask {
    /**
     * Stays false until resolveCredentials finds both accounts, so calling start before
     * resolveCredentials reports failure.
     */
    private boolean ready;
    /**
     * Set to true by resolveCredentials for the source walk and to false by startTargetBackup for
     * the target walk.
     */
    private boolean useTempTable;

    /**
     * Second phase; mirrors BackupTask.start but uses the target endpoint.
     */
    private void startTargetBackup(){
        // Must be cleared before loadFolder so that rows go to BackupTargetDetails and the end of
        // this walk reports success instead of starting it again.
        useTempTable = false;
        try {
            provider = targetBackupObj.getWorkingBO().clone();
            provider.setDelegate(this);
            folderStack.clear();

            BackupFolder mainFolder = new BackupFolder();
            mainFolder.setFolderID(targetBackupObj.getFolderID());
            mainFolder.setFolderName(targetBackupObj.getFolderName());
            folderStack.add(mainFolder);
            provider.loadFolder(targetBackupObj.getFolderID());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // The provider here is still the source walk's clone, whose delegate is detached
            // again.
            provider.setDelegate(null);
            if(callback != null)
                callback.onFinished(false);
        }
    }

    // The source tree is walked first into the temp table, then the target tree.
    @Override
    public void onFolderLoaded() {
        // The field is set when the task is built and may be null then, so it is fetched again
        // here.
        if(database == null)
            database = myApp.getDb();

        // The head of the queue is the folder just listed, because loadFolder is only ever called
        // with the head's ID.
        BackupFolder currentFolder = folderStack.get(0);
        for (FileObj file:provider.getAvailableFiles()){
            ContentValues initialValues = new ContentValues();
            initialValues.put("FolderID", currentFolder.getFolderID());
            initialValues.put("FolderName", currentFolder.getFolderName());
            initialValues.put("ItemID", file.sourcePath);
            initialValues.put("ItemURL", file.targetPath);
            initialValues.put("ItemName", file.fileName);
            // Type is stored as "0" for directories and "1" for everything else.
            initialValues.put("Type", file.isDirectory?"0":"1");
            initialValues.put("ActualSize", file.fileSize);

            // Unlike BackupTask's rows, these rows carry no BackupMainID.
            long result;
            if(useTempTable){
                result = database.insert("BackupSourceDetailsTemp", null, initialValues);
            }
            else
                result = database.insert("BackupTargetDetails", null, initialValues);

            // Android's insert returns -1 on failure, so an item whose row was not written is
            // never queued.
            if(result > 0)
                if(!file.isDirectory){
                    BackupFolder folder = new BackupFolder();
                    folder.setFolderID(file.sourcePath);
                    folder.setFolderName(file.fileName);
                    folderStack.add(folder);
                }
        }

        // The head is removed only after its items are stored; the next head is then loaded, so
        // only one listing request is in flight at a time.
        folderStack.remove(0);
        if(folderStack.size() > 0){
            BackupFolder folder = folderStack.get(0);
            provider.loadFolder(folder.getFolderID());
        }
        else{
            provider.setDelegate(null);
            // For example, the source walk ends with the flag true and starts the target walk,
            // while the target walk ends with it false and reports onFinished(true).
            if(useTempTable)
                startTargetBackup();
            else{
                if(callback != null)
                    callback.onFinished(true);
            }
        }
    }

    @Override
    public void start() {
        // When not ready it reports failure without touching any provider.
        if(ready)
            super.start();
        else
            if(callback != null)
                callback.onFinished(false);
    }

    // Looks up the connected accounts of source and target and sets their providers;
    // the task is ready only when both were found.
    public void resolveCredentials(){
        ready = false;
        // Setting the flag here means the source walk that start begins writes to the temp table.
        useTempTable = true;

        // Looks up the credential group by service name, then scans its connected list for the
        // entry whose ID equals the endpoint's account ID.
        genericCredentialBO parent = myApp.getServicesCredentials().get(sourceBackupObj.getServiceName());
        genericCredentialObj tempCredentialObj = null;
        for(int i =0; i < parent.getConnectedList().size(); i++){
            if(parent.getConnectedList().get(i).getiD().equals(sourceBackupObj.getAccountID())){
                tempCredentialObj = parent.getConnectedList().get(i);
                break;
            }
        }

        if(tempCredentialObj != null){
            sourceBackupObj.setWorkingBO(tempCredentialObj.createProvider());
        }
        else if(parent.getName().equals("Local")){
            tempCredentialObj = parent.getConnectedList().get(0);
            sourceBackupObj.setWorkingBO(tempCredentialObj.createProvider());
        }

        // The source result is kept aside because tempCredentialObj is reused for the target
        // lookup.
        genericCredentialObj sourceCredentialObj = tempCredentialObj;
        tempCredentialObj = null;
        parent = myApp.getServicesCredentials().get(targetBackupObj.getServiceName());
        for(int i =0; i < parent.getConnectedList().size(); i++){
            if(parent.getConnectedList().get(i).getiD().equals(targetBackupObj.getAccountID())){
                tempCredentialObj = parent.getConnectedList().get(i);
                break;
            }
        }
        if(tempCredentialObj != null){
            targetBackupObj.setWorkingBO( tempCredentialObj.createProvider());
        }
        else if(parent.getName().equals("Local")){
            tempCredentialObj = parent.getConnectedList().get(0);
            targetBackupObj.setWorkingBO(tempCredentialObj.createProvider());
        }

        // For example, if the source matches but the target has no matching ID and is not "Local",
        // ready stays false even though the source provider was already set.
        if(sourceCredentialObj != null && tempCredentialObj != null)
            ready = true;
    }
}
