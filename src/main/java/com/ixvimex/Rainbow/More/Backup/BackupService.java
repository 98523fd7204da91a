/*
 * Runs every stored backup one after another as an Android service, copying what is new in each
 * source folder to its target. onStartCommand starts one run per service instance. startNextJob
 * guards against overlapping runs, turns each BackupMain row into a BackupTargetTask and calls
 * nextJob. Each job's task reports to BackupTransferCallback, which on success calls syncItems to
 * compare the BackupSourceDetailsTemp listing with the stored one. New folders are then copied one
 * at a time through CopyFolderTask and BackupCopyFolderCallback, and new files through
 * TransferTask and TransferQueueCallback. finishJob stores the listing as the new baseline and
 * moves on. After the last job the flag is cleared and the service stops.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.MegaFile;
import com.ixvimex.Rainbow.More.Backup.model.BackupItem;
import com.ixvimex.Rainbow.More.Backup.task.BackupTargetTask;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.cloud.MegaFileService;
import com.ixvimex.Rainbow.folderjobs.CopyFolderTask;
import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class BackupService extends Service  {

    /**
     * Key of the boolean in the rainbowDetails preferences that marks a run in progress. It
     * outlives the process, unlike runActive.
     */
    private String runningFlagKey="serviceisRunning";

    /**
     * True while a run is active in this process. A stored flag without it is left over from a
     * process that ended mid-run.
     */
    private static boolean runActive=false;

    /** Item IDs of new folders that lie inside another new folder and are copied with it. */
    private HashSet<String> nestedFolderIDs=new HashSet<String>();

    /**
     * Holds one task per BackupMain row and is rebuilt at each run. currentJobIndex starts at -1,
     * so nextJob's pre-increment selects job 0 first.
     */
    private ArrayList<BackupTargetTask> backupJobs;
    private int currentJobIndex;
    private SQLiteDatabase db;
    /**
     * Makes later start commands to the same instance do nothing once a run has begun.
     */
    private boolean started=false;
    /**
     * New folders found by syncItems for the current job, walked by currentItemIndex.
     * collectTargetItems also reads this list to skip files whose folder is being copied whole.
     */
    private ArrayList<BackupItem> sourceItems;
    /**
     * New files still to transfer for the current job, walked by currentTargetIndex.
     */
    private ArrayList<BackupItem> targetItems;
    private int currentItemIndex;
    /**
     * Collects failure lines appended by BackupCopyFolderCallback and BackupTransferCallback.
     */
    StringBuffer log;
    private int currentTargetIndex;

    @Override
    public void onCreate() {
        backupJobs=new ArrayList<BackupTargetTask>();
        sourceItems=new ArrayList<BackupItem>();
        targetItems=new ArrayList<BackupItem>();
        log=new StringBuffer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!this.started) {
            this.started=true;
            this.startNextJob();
        }

        // With START_NOT_STICKY the system does not recreate the service after killing it. The
        // stored flag then stays true, which startNextJob tolerates because runActive is false in
        // a new process.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startNextJob() {
        SharedPreferences preferences = myApp.getAppContext().getSharedPreferences("rainbowDetails", myApp.getAppContext().MODE_PRIVATE);
        // Stops only when runActive and the stored flag are both true, meaning a run is already
        // going in this process. After a process restart runActive is false again, so a flag left
        // true by an interrupted run does not block a new one.
        if (!runActive || !preferences.getBoolean(this.runningFlagKey, false)) {
            runActive=true;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(this.runningFlagKey, true);
            editor.commit();
            backupJobs.clear();
            this.db=myApp.getDb();
            // Each row's columns fill the job's source and target objects. ID becomes the item ID
            // that keys this backup's rows in BackupSourceDetails.
            Cursor cursor = myApp.getDb().query("BackupMain", new String[]{"_id","ID", "ServiceSourceName", "AccountSourceID", "AccountSourceName", "FolderSourceID", "FolderSourceName", "ServiceTargetName", "AccountTargetID", "AccountTargetName", "FolderTargetID", "FolderTargetName"}, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        BackupTargetTask backupJob = new BackupTargetTask();
                        backupJob.getSourceBackupObj().setServiceName(cursor.getString(cursor.getColumnIndex("ServiceSourceName")));
                        backupJob.getSourceBackupObj().setAccountID(cursor.getString(cursor.getColumnIndex("AccountSourceID")));
                        backupJob.getSourceBackupObj().setAccountName(cursor.getString(cursor.getColumnIndex("AccountSourceName")));
                        backupJob.getSourceBackupObj().setFolderID(cursor.getString(cursor.getColumnIndex("FolderSourceID")));
                        backupJob.getSourceBackupObj().setFolderName(cursor.getString(cursor.getColumnIndex("FolderSourceName")));
                        backupJob.getTargetBackupObj().setServiceName(cursor.getString(cursor.getColumnIndex("ServiceTargetName")));
                        backupJob.getTargetBackupObj().setAccountID(cursor.getString(cursor.getColumnIndex("AccountTargetID")));
                        backupJob.getTargetBackupObj().setAccountName(cursor.getString(cursor.getColumnIndex("AccountTargetName")));
                        backupJob.getTargetBackupObj().setFolderID(cursor.getString(cursor.getColumnIndex("FolderTargetID")));
                        backupJob.getTargetBackupObj().setFolderName(cursor.getString(cursor.getColumnIndex("FolderTargetName")));
                        backupJob.setItemID(cursor.getString(cursor.getColumnIndex("ID")));
                        backupJobs.add(backupJob);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // With no rows the flag is cleared at once and the service stops.
            if(this.backupJobs.size()>0){
                this.currentJobIndex=-1;
                this.nextJob();
            }else{
                this.clearRunningFlag();
            }
        }else{
            this.stopSelf();
        }
    }

    /**
     * Ends a run by resetting the stored flag and runActive, then stopping the service. commit
     * writes the flag synchronously, before stopSelf is called.
     */
    private void clearRunningFlag() {
        SharedPreferences preferences = myApp.getAppContext().getSharedPreferences("rainbowDetails", myApp.getAppContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(this.runningFlagKey, false);
        editor.commit();
        runActive=false;
        this.stopSelf();
    }

    /**
     * Advances to the next job, or ends the run after the last one. Each job runs only after the
     * previous job has reached finishJob or failed.
     */
    final void nextJob(){
        this.currentJobIndex++;
        if(this.currentJobIndex < this.backupJobs.size()){
            BackupTargetTask task=this.backupJobs.get(this.currentJobIndex);
            task.resolveCredentials();

            // Both working tables are emptied before each job's task starts, so syncItems never
            // reads rows left by the previous job.
            this.db.delete("BackupSourceDetailsTemp",null,null);
            this.db.delete("BackupTargetDetails",null,null);

            task.setmCallback(new BackupTransferCallback(this, task));
            task.start();
        }else{
            this.clearRunningFlag();
        }
    }

    /**
     * Finds folders (type 1) in the new source listing that have no row with the same FolderName
     * and ItemName in this backup's stored listing. It picks each folder's target parent into
     * remark and starts copying them. With no new folders it goes straight to the files.
     */
    final void syncItems(final String itemID) {

        BackupTargetTask task=this.backupJobs.get(this.currentJobIndex);

        /*
        Copy all new folders to the target folder
         */
        this.sourceItems.clear();
        this.nestedFolderIDs.clear();

        // itemID limits the comparison to this backup's stored rows. For example, if the stored
        // listing holds Docs/Old and the new one holds Docs/Old and Docs/New, only Docs/New is
        // returned.
        String statement="select * from BackupSourceDetailsTemp as bs where bs.type = 1  and  NOT Exists  (select 1 from BackupSourceDetails as bt where bt.type = 1 and bt.FolderName = bs.FolderName and bt.ItemName = bs.ItemName and bt.BackupMainID=?)";
        Cursor new_files=this.db.rawQuery(statement, new String[]{itemID});
        if(new_files!=null){
            // Folders inside another new folder are carried by that folder's copy.
            HashSet<String> newFolderIDs=new HashSet<String>();
            // The first pass gathers the ItemIDs of all new folders. The second pass marks a
            // folder as nested when its parent FolderID is among them. For example, with new
            // folders A (ItemID a) and B (FolderID a), B is marked and copyNextFolder leaves it to
            // A's copy.
            if(new_files.moveToFirst()){
                do{
                    newFolderIDs.add(new_files.getString(new_files.getColumnIndex("ItemID")));
                }while(new_files.moveToNext());
            }
            if(new_files.moveToFirst()){
                do{
                    BackupItem backupItem=new BackupItem();
                    backupItem.loadFromCursor(new_files);
                    if(newFolderIDs.contains(new_files.getString(new_files.getColumnIndex("FolderID")))){
                        this.nestedFolderIDs.add(backupItem.itemID);
                    }

                    // A folder sitting directly in the job's source folder (matched by name) goes
                    // straight into the target folder ID.
                    if(backupItem.folderName.equals(task.getSourceBackupObj().getFolderName())){
                        backupItem.remark=task.getTargetBackupObj().getFolderID();
                    }else{
                        // Otherwise the target parent is found by the parent folder's name among
                        // the target listing's FolderName values. For a LocalFileService target
                        // the stored ID is joined, with no separator added, to the parent path of
                        // the target folder. For example, /sdcard/Backup and /Backup/Docs give
                        // /sdcard/Backup/Docs.
                        Cursor targetFolderCursor=this.db.rawQuery("select FolderID from BackupTargetDetails where FolderName = ?",new String[]{backupItem.folderName});
                        if(targetFolderCursor!=null){
                            if(targetFolderCursor.moveToFirst()){
                                if(task.getTargetBackupObj().getWorkingBO().getClass().equals(LocalFileService.class)){
                                    File targetFile = new File(task.getTargetBackupObj().getFolderID());
                                    backupItem.remark=targetFile.getParent()+targetFolderCursor.getString(targetFolderCursor.getColumnIndex("FolderID"));
                                }else{;
                                    backupItem.remark=targetFolderCursor.getString(targetFolderCursor.getColumnIndex("FolderID"));
                                }
                            }
                            targetFolderCursor.close();
                        }

                        // If no target row has that FolderName, the parent is looked up instead as
                        // a type 1 item whose ItemName equals the folder name.
                        if(backupItem.remark.length()==0){
                            Cursor targetfilecursor=this.db.rawQuery("select ItemID from BackupTargetDetails where ItemName = ? and Type=1",new String[]{backupItem.folderName});
                            if(targetfilecursor!=null){
                                if(targetfilecursor.moveToFirst()) {
                                    if(task.getTargetBackupObj().getWorkingBO().getClass().equals(LocalFileService.class)){
                                        File targetFile = new File(task.getTargetBackupObj().getFolderID());
                                        backupItem.remark=targetFile.getParent()+targetfilecursor.getString(targetfilecursor.getColumnIndex("ItemID"));
                                    }else{;
                                        backupItem.remark=targetfilecursor.getString(targetfilecursor.getColumnIndex("ItemID"));
                                    }
                                }

                                targetfilecursor.close();
                            }
                        }

                    }
                    // Nested folders stay in the list even though copyNextFolder skips them, so
                    // collectTargetItems can still skip the files inside them.
                    this.sourceItems.add(backupItem);
                }while(new_files.moveToNext());
            }
            new_files.close();
        }

        if(this.sourceItems.size()>0){
            this.currentItemIndex=-1;
            this.copyNextFolder(itemID);
        }else{
            this.collectTargetItems(itemID);
        }
    }

    /**
     * Called first with currentItemIndex at -1, then by BackupCopyFolderCallback after each copy.
     * The loop skips nested folders so each top-level new folder is copied once, and after the
     * last one the file stage begins.
     */
    final void copyNextFolder(String itemID) {
        this.currentItemIndex++;
        while(this.currentItemIndex<this.sourceItems.size() && this.nestedFolderIDs.contains(this.sourceItems.get(this.currentItemIndex).itemID)){
            this.currentItemIndex++;
        }
        if(this.currentItemIndex<this.sourceItems.size()){
            BackupTargetTask copyTask= this.backupJobs.get(this.currentJobIndex);
            BackupItem itemToCopy = this.sourceItems.get(this.currentItemIndex);

            FileObj sourceFile = new FileObj();
            sourceFile.fileName = itemToCopy.itemName;
            sourceFile.sourcePath = itemToCopy.itemID;
            // Without a URL the item ID doubles as the transfer path.
            if (itemToCopy.itemURL == null || itemToCopy.itemURL.length() == 0) {
                sourceFile.targetPath = itemToCopy.itemID;
            } else {
                sourceFile.targetPath = itemToCopy.itemURL;
            }


            // Post-increments the app-wide counter, so each copy task gets its own id.
            int taskId = myApp.nextTaskId++;

            CopyFolderTask backupToCopy = new CopyFolderTask(
                    sourceFile,
                    itemToCopy.remark,
                    copyTask.getSourceBackupObj().getWorkingBO(),
                    copyTask.getTargetBackupObj().getWorkingBO(),taskId);

            // Queued before it starts and removed again by BackupCopyFolderCallback when it
            // reports back.
            myApp.getCopyFoldersQueue().add(backupToCopy);
            backupToCopy.setCallback(new BackupCopyFolderCallback(this, itemID));
            backupToCopy.start();
        }else{
            this.collectTargetItems(itemID);
        }
    }

    /**
     * Gathers new files (type 0) missing from this backup's stored listing and gives each a
     * destination the same way syncItems does. With none left, finishJob runs directly.
     */
    private void collectTargetItems(String itemID) {
        BackupTargetTask copyTask= this.backupJobs.get(this.currentJobIndex);

        targetItems.clear();
        //Collect new files whose folder is not already copied as a whole
        Cursor missing_file=this.db.rawQuery("select * from BackupSourceDetailsTemp as bs where bs.type = 0  and  NOT Exists  (select 1 from BackupSourceDetails as bt where bt.type = 0 and bt.FolderName = bs.FolderName and bt.ItemName = bs.ItemName and bt.BackupMainID=?)",new String[]{itemID});
        if(missing_file!=null){
            if(missing_file.moveToFirst()){

                do{
                    String fileID=missing_file.getString(missing_file.getColumnIndex("FolderID"));
                    boolean found = false;

                    // A file whose FolderID is the ItemID of any folder in sourceItems, nested or
                    // not, is skipped because that folder's copy already carries it. For example,
                    // a file with FolderID b is skipped when folder b is new.
                    for (BackupItem itemData : this.sourceItems) {
                        if (fileID.equals(itemData.itemID)) {
                            found = true;
                            break;
                        }
                    }
                    if (found == false) {
                        BackupItem backupItem=new BackupItem();
                        backupItem.loadFromCursor(missing_file);

                        // Same destination rules as in syncItems: the job's target folder for
                        // files in the source folder itself, otherwise a lookup in the target
                        // listing.
                        if(backupItem.folderName.equals(copyTask.getSourceBackupObj().getFolderName())){
                            backupItem.remark=copyTask.getTargetBackupObj().getFolderID();
                        }else{
                            Cursor targetFolderCursor=this.db.rawQuery("select FolderID from BackupTargetDetails where FolderName = ?",new String[]{backupItem.folderName});
                            if(targetFolderCursor!=null){
                                if(targetFolderCursor.moveToFirst()){
                                    if(copyTask.getTargetBackupObj().getWorkingBO().getClass().equals(LocalFileService.class)){
                                        File targetFile = new File(copyTask.getTargetBackupObj().getFolderID());
                                        backupItem.remark=targetFile.getParent()+targetFolderCursor.getString(targetFolderCursor.getColumnIndex("FolderID"));
                                    }else{;
                                        backupItem.remark=targetFolderCursor.getString(targetFolderCursor.getColumnIndex("FolderID"));
                                    }
                                }
                                targetFolderCursor.close();
                            }
                            if(backupItem.remark.length()==0){
                                //Fall back to looking the folder up by its item name
                                Cursor targetfilecursor=this.db.rawQuery("select ItemID from BackupTargetDetails where ItemName = ? and Type=1",new String[]{backupItem.folderName});
                                if(targetfilecursor!=null){
                                    if(targetfilecursor.moveToFirst()) {
                                        if(copyTask.getTargetBackupObj().getWorkingBO().getClass().equals(LocalFileService.class)){
                                            File targetFile = new File(copyTask.getTargetBackupObj().getFolderID());
                                            backupItem.remark=targetFile.getParent()+targetfilecursor.getString(targetfilecursor.getColumnIndex("ItemID"));
                                        }else{;
                                            backupItem.remark=targetfilecursor.getString(targetfilecursor.getColumnIndex("ItemID"));
                                        }
                                    }
                                    targetfilecursor.close();
                                }
                            }
                        }
                        this.targetItems.add(backupItem);
                    }
                }while(missing_file.moveToNext());
            }
            missing_file.close();
        }

        if(this.targetItems.size()>0){
            this.currentTargetIndex=-1;
            this.copyNextTargetItem(itemID);
        }else{
            this.finishJob(itemID);
        }
    }

    /**
     * Transfers one file per call, using a TransferTask that holds a one-element list.
     * TransferQueueCallback calls back here after each transfer, and once the index passes the
     * last file finishJob runs.
     */
    final void copyNextTargetItem(String itemID){
        this.currentTargetIndex++;
        if(this.currentTargetIndex<this.targetItems.size()){
            BackupTargetTask copyTask= this.backupJobs.get(this.currentJobIndex);
            BackupItem itemToCopy = this.targetItems.get(this.currentTargetIndex);

            FileObj sourceFile = new FileObj();
            // A MEGA source is streamed from its node, which the stored item ID names by handle.
            if (copyTask.getSourceBackupObj().getWorkingBO() instanceof MegaFileService) {
                MegaFile megaFile = new MegaFile();
                // Long.parseLong throws NumberFormatException if the stored item ID is not a
                // decimal number. The stored size is copied onto the MegaFile.
                megaFile.setMegaNode(myApp.getMegaApi(copyTask.getSourceBackupObj().getAccountID()).getNodeByHandle(Long.parseLong(itemToCopy.itemID)));
                megaFile.fileSize = itemToCopy.actualSize;
                sourceFile = megaFile;
            }
            sourceFile.fileName = itemToCopy.itemName;
            sourceFile.sourcePath = itemToCopy.itemID;
            if (itemToCopy.itemURL == null || itemToCopy.itemURL.length() == 0) {
                sourceFile.targetPath = itemToCopy.itemID;
            } else {
                sourceFile.targetPath = itemToCopy.itemURL;
            }


            ArrayList<FileObj> filesToTransfer = new ArrayList<FileObj>();
            filesToTransfer.add(sourceFile);


            TransferTask copyTransfer = new TransferTask(this,
                    itemToCopy.remark,
                    copyTask.getSourceBackupObj().getWorkingBO(),
                    copyTask.getTargetBackupObj().getWorkingBO(),
                    filesToTransfer);

            // The task sits in the app transfer queue until TransferQueueCallback removes it. The
            // callback is attached before processNext so it is in place when the transfer reports
            // back.
            myApp.getTransferQueue().add(copyTransfer);
            copyTransfer.setCallback(new TransferQueueCallback(this,itemID));
            copyTransfer.processNext();
        }else{
            this.finishJob(itemID);
        }
    }

    /**
     * Deletes this backup's stored rows and copies in the whole temporary listing tagged with
     * itemID. The next run's syncItems and collectTargetItems compare against this, so only items
     * absent from it count as new. It runs after the folder and file steps regardless of the
     * messages they reported.
     */
    private void finishJob(String itemID) {

        //Store the current source listing for the next synchronization
        this.db.delete("BackupSourceDetails","BackupMainID = ?", new String[]{itemID});
        String statement="insert into BackupSourceDetails (BackupMainID, FolderID, FolderName, ItemID, ItemURL, ItemName, Type, ActualSize)  SELECT ? as BackupMainID, FolderID, FolderName, ItemID, ItemURL, ItemName, Type, ActualSize from BackupSourceDetailsTemp";
        this.db.execSQL(statement, new Object[]{itemID});

        // Chains to the next job, or ends the run if this was the last.
        this.nextJob();
    }
}
