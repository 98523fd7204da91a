/*
 * Runs every sync pair stored in the SyncMain table, one after another, copying items that are new
 * since the last sync in both directions. startSync loads each row twice, as a TempSyncJob and as
 * a SyncJob, into two lists that share pairIndex. For each pair, nextPair scans the source into
 * the Temp tables. collectFolderEntries, copyNextFolder, collectFileEntries and copyNextFile then
 * copy new folders and files, one task at a time, handing each task a listener bound to this
 * service. processPair runs that chain a second time with sourceToTarget false, then clears the
 * pair's stored snapshot rows and starts a scan with the SyncJob.
 */
package com.ixvimex.Rainbow.More.Sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.More.Backup.model.BackupItem;
import com.ixvimex.Rainbow.More.Sync.model.SyncJob;
import com.ixvimex.Rainbow.More.Sync.model.TempSyncJob;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.folderjobs.CopyFolderTask;
import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;

import java.io.File;
import java.util.ArrayList;

public class SyncService extends Service {

	/**
	 * One SyncJob per SyncMain row, in the same order as syncPairs, so pairIndex selects the
	 * matching entry in both lists.
	 */
	private ArrayList<SyncJob> syncPairBases;
	private int pairIndex;
	private int folderIndex;
	/**
	 * Top-level new folders of the current pair and direction, each with the parent ID to copy
	 * into in remark; copyNextFolder walks it with folderIndex.
	 */
	private ArrayList<BackupItem> folderEntries;
	private ArrayList<BackupItem> fileEntries;
	private int fileIndex;
	private SQLiteDatabase database;
	private boolean busy;
	/**
	 * Every new folder, matched by name, used by collectFileEntries to skip files that already
	 * travel with a copied folder.
	 */
	private ArrayList<BackupItem> copyEntries;
	private ArrayList<TempSyncJob> syncPairs;
	StringBuffer logBuffer;
	private boolean started = false;
	// true while changes found on the source side are applied to the target, false for the opposite direction
	private boolean sourceToTarget;
	
	/**
	 * Key of a boolean in the "rainbowDetails" preferences that is set while a sync runs and
	 * cleared by finishSync.
	 */
	public static String runningPrefKey = "syncserviceisRunning"; 

	/**
	 * True while a sync runs in this process. A stored flag without it is left over from a
	 * process that ended mid-sync.
	 */
	private static boolean runActive = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		syncPairs = new ArrayList<TempSyncJob>();
		syncPairBases = new ArrayList<SyncJob>();
		folderEntries = new ArrayList<BackupItem>();
		copyEntries = new ArrayList<BackupItem>();
		fileEntries = new ArrayList<BackupItem>();

		logBuffer = new StringBuffer();
	}


	/**
	 * The started guard is per instance, so further start commands sent to a service that is
	 * already running begin no second sync.
	 */
	@Override
	public int onStartCommand(android.content.Intent intent, int flags, int startId)
	{

		if (!started ) {
			started = true;
			startSync(); 
		} 

		// Do not make this sticky.
		return START_NOT_STICKY;
	}

	
	/**
	 * The flag is written with commit, which is synchronous, so it is on disk before any table is
	 * read.
	 */
	private void startSync() {
		Context context = myApp.getAppContext();
		myApp.getAppContext();
		SharedPreferences wmbPreference = context.getSharedPreferences("rainbowDetails",MODE_PRIVATE);
		// Only finishSync clears this flag; while it is set by a sync of this process, every new
		// start stops at once without touching it.
		if (!runActive || !wmbPreference.getBoolean(SyncService.runningPrefKey, false)) {
			runActive = true;
			SharedPreferences.Editor editor1 = wmbPreference.edit();
			editor1.putBoolean(SyncService.runningPrefKey, true);
			editor1.commit();
			
			// Both lists get one entry per row, built from the same columns; the TempSyncJob
			// drives the comparison scan and the SyncJob drives the final rescan in processPair.
			syncPairs.clear();
			database = myApp.getDb();
			Cursor c = myApp.getDb().query("SyncMain", new String [] { "_id","ID", "ServiceSourceName" ,"AccountSourceID","AccountSourceName", 
					"FolderSourceID" ,"FolderSourceName","ServiceTargetName","AccountTargetID","AccountTargetName","FolderTargetID","FolderTargetName"}
					,null, null, null, null, null);
			if (c != null ) {
				if (c.moveToFirst()) {
					do {
					
						TempSyncJob b = new TempSyncJob();
						b.getSourceBackupObj().setServiceName(c.getString(c.getColumnIndex("ServiceSourceName")));
						b.getSourceBackupObj().setAccountID(c.getString(c.getColumnIndex("AccountSourceID")));
						b.getSourceBackupObj().setAccountName(c.getString(c.getColumnIndex("AccountSourceName")));
						b.getSourceBackupObj().setFolderID(c.getString(c.getColumnIndex("FolderSourceID")));
						b.getSourceBackupObj().setFolderName(c.getString(c.getColumnIndex("FolderSourceName")));
						b.getTargetBackupObj().setServiceName(c.getString(c.getColumnIndex("ServiceTargetName")));
						b.getTargetBackupObj().setAccountID(c.getString(c.getColumnIndex("AccountTargetID")));
						b.getTargetBackupObj().setAccountName(c.getString(c.getColumnIndex("AccountTargetName")));
						b.getTargetBackupObj().setFolderID(c.getString(c.getColumnIndex("FolderTargetID")));
						b.getTargetBackupObj().setFolderName(c.getString(c.getColumnIndex("FolderTargetName")));
						b.setItemID(c.getString(c.getColumnIndex("ID")));
						
						syncPairs.add(b);
						
						SyncJob bb = new SyncJob();
						bb.getSourceBackupObj().setServiceName(c.getString(c.getColumnIndex("ServiceSourceName")));
						bb.getSourceBackupObj().setAccountID(c.getString(c.getColumnIndex("AccountSourceID")));
						bb.getSourceBackupObj().setAccountName(c.getString(c.getColumnIndex("AccountSourceName")));
						bb.getSourceBackupObj().setFolderID(c.getString(c.getColumnIndex("FolderSourceID")));
						bb.getSourceBackupObj().setFolderName(c.getString(c.getColumnIndex("FolderSourceName")));
						bb.getTargetBackupObj().setServiceName(c.getString(c.getColumnIndex("ServiceTargetName")));
						bb.getTargetBackupObj().setAccountID(c.getString(c.getColumnIndex("AccountTargetID")));
						bb.getTargetBackupObj().setAccountName(c.getString(c.getColumnIndex("AccountTargetName")));
						bb.getTargetBackupObj().setFolderID(c.getString(c.getColumnIndex("FolderTargetID")));
						bb.getTargetBackupObj().setFolderName(c.getString(c.getColumnIndex("FolderTargetName")));
						bb.setItemID(c.getString(c.getColumnIndex("ID")));
						syncPairBases.add(bb);
					} while (c.moveToNext());
				}
				c.close();
			}
	
			
			
			// With no rows, the flag is cleared and the service stops at once.
			if (syncPairs.size() > 0 )
			{
				// Starts at -1 so the increment in nextPair lands on 0.
				pairIndex = -1;
				
				nextPair();
				
			}
			else
			{
				finishSync();
			}	
		}
		else
		{
			stopSelf();
		}

	}

	/**
	 * Moves to the next pair and starts its source scan; past the last pair it ends the whole
	 * sync. Each pair always starts in the source-to-target direction.
	 */
	final void nextPair() {

		sourceToTarget = true;
		pairIndex++;
		if (pairIndex < syncPairs.size() ) {

			TempSyncJob b = syncPairs.get(pairIndex);

			b.resolveWorkingBOs();
			
			// The Temp tables are read without a SyncMainID filter, so they must be emptied before
			// each pair; otherwise rows left from the previous pair would count as new items of
			// this one.
			database.delete("SyncSourceDetailsTemp",null, null);
			database.delete("SyncTargetDetailsTemp",null, null);
			
	    	// The listener receives this service and the job; the scan reports its results through
	    	// it.
	    	b.setmCallback(new SyncBackupResultListener(this, b));
	    	b.startSourceScan();	
		}
		else
		{
			finishSync();
		}
		
	}
	
	/**
	 * Called after the last file of a direction is handled. The first call switches to
	 * target-to-source and repeats the folder and file steps. The second call clears the pair's
	 * stored details and starts a scan with the base job.
	 */
	private void processPair() {
		
		if (sourceToTarget == true)
		{
			
			sourceToTarget = false;
            collectFolderEntries();
			
		}
		else

		{

			SyncJob b = syncPairBases.get(pairIndex);
		
			// Deleting by SyncMainID drops only this pair's rows, so the scan started next begins
			// with no stored rows for this pair.
			database.delete("SyncSourceDetails",  "SyncMainID = ?", new String [] { b.getItemID() });
			database.delete("SyncTargetDetails", "SyncMainID = ?", new String [] { b.getItemID() });
			
			b.resolveWorkingBOs();
			b.setmCallback(new SyncResultListener(this, b));
	    	b.startSourceScan();
		}

	}
	

	/**
	 * Finds the folders (type 1) that are in the fresh scan but not in the stored details of this
	 * pair, on the side given by sourceToTarget. It then works out where each one goes on the
	 * other side and starts copying, or goes straight to files when no folder is new.
	 */
	void collectFolderEntries() {

		TempSyncJob b = syncPairs.get(pairIndex);

		folderEntries.clear();
		copyEntries.clear();

		// Folders in the fresh scan that were not present at the last sync
		
		Cursor c;
		if (sourceToTarget)
		{
			c = database.rawQuery("select * from SyncSourceDetailsTemp as bs where "
					 + " bs.type = 1  and "
					 + " NOT Exists "
					 + " (select 1 from SyncSourceDetails as bt "
					 + "where bt.type = 1 and bt.FolderName = bs.FolderName and bt.ItemName = bs.ItemName and bt.SyncMainID=?)"
					, new String [] {b.getItemID() } );
		}
		else
		{
			c = database.rawQuery("select * from SyncTargetDetailsTemp as bs where "
					 + " bs.type = 1  and "
					 + " NOT Exists "
					 + " (select 1 from SyncTargetDetails as bt "
					 + "where bt.type = 1 and bt.FolderName = bs.FolderName and bt.ItemName = bs.ItemName and bt.SyncMainID=?)"
					, new String [] {b.getItemID() } );
		}
		
		if (c != null && c.moveToFirst() ) {

			do {

				BackupItem bi = new BackupItem();
				bi.itemID = c.getString(c.getColumnIndex("ItemID"));
				bi.itemName = c.getString(c.getColumnIndex("ItemName"));
				bi.itemURL = c.getString(c.getColumnIndex("ItemURL"));

				bi.folderName = c.getString(c.getColumnIndex("FolderName"));
				copyEntries.add(bi);

			} while(c.moveToNext());

		}
		if (c != null) {
			c.close();
		}

		// We should now only copy those folders whose parents do not need to be copied


		if (sourceToTarget)
		{
			// Keeps only new folders whose parent FolderID is not itself the ItemID of another new
			// folder. For example, if A and A/B are both new, only A is copied, because copying A
			// brings B with it. Unlike the first query, this one matches on IDs, not names.
			c = database.rawQuery("select * from (select * from SyncSourceDetailsTemp as bs where "
					+ " bs.type = 1 and "
					+ " NOT Exists "
					+ " (select 1 from SyncSourceDetails as bt "
					+ "where bt.type = 1 and bt.FolderID = bs.FolderID and bt.ItemID = bs.ItemID and bt.SyncMainID=?) "
					+ ") as a "
					+ " where "
					+ " NOT EXISTS  (select 1 from "
					+ "(select * from SyncSourceDetailsTemp as bs where "
					+ " bs.type = 1  and "
					+ " NOT Exists "
					+ " (select 1 from SyncSourceDetails as bt "
					+ "where bt.type = 1 and bt.FolderID = bs.FolderID and bt.ItemID = bs.ItemID and bt.SyncMainID=?) "
					+ ") as b where a.FolderID = b.itemID) "
					, new String [] {b.getItemID() , b.getItemID() } );

		}
		else
		{
			c = database.rawQuery("select * from (select * from SyncTargetDetailsTemp as bs where "
					+ " bs.type = 1 and "
					+ " NOT Exists "
					+ " (select 1 from SyncTargetDetails as bt "
					+ "where bt.type = 1 and bt.FolderID = bs.FolderID and bt.ItemID = bs.ItemID and bt.SyncMainID=?) "
					+ ") as a "
					+ " where "
					+ " NOT EXISTS  (select 1 from "
					+ "(select * from SyncTargetDetailsTemp as bs where "
					+ " bs.type = 1  and "
					+ " NOT Exists "
					+ " (select 1 from SyncTargetDetails as bt "
					+ "where bt.type = 1 and bt.FolderID = bs.FolderID and bt.ItemID = bs.ItemID and bt.SyncMainID=?) "
					+ ") as b where a.FolderID = b.itemID) "
					, new String [] {b.getItemID() , b.getItemID() } );

		}

		if (c != null && c.moveToFirst() ) {

			do {

				BackupItem bi = new BackupItem();
				bi.itemID = c.getString(c.getColumnIndex("ItemID"));
				bi.itemName = c.getString(c.getColumnIndex("ItemName"));
				bi.itemURL = c.getString(c.getColumnIndex("ItemURL"));
				bi.folderName = c.getString(c.getColumnIndex("FolderName"));

				// Find out what the target folder ID is

				if (sourceToTarget)
				{
					
					
	
					// The destination parent goes into remark. A folder directly under the pair's
					// own folder goes to the other side's pair folder. Otherwise the first stored
					// row on the other side with the same FolderName supplies its FolderID.
					if ((bi.folderName).equals(b.getSourceBackupObj().getFolderName() ) ) {
	
						bi.remark = b.getTargetBackupObj().getFolderID();
					}
					else
					{
						Cursor cFolderID = database.rawQuery("select FolderID from SyncTargetDetails where FolderName = ?" 
		                   + " and SyncMainID=?",
								new String [] {bi.folderName , b.getItemID()});
						if (cFolderID != null) {
							if (cFolderID.moveToFirst()) {
								if (b.getTargetBackupObj().getWorkingBO().getClass().equals(LocalFileService.class))
								{
	
									// For local storage, the parent directory of the pair's target
									// folder is put in front of the stored ID with no separator
									// added. For example, target "/a/b" gives parent "/a", and a
									// stored ID "/b/c" becomes "/a/b/c".
									bi.remark = new File(b.getTargetBackupObj().getFolderID()).getParent() + cFolderID.getString(cFolderID.getColumnIndex("FolderID"));
								}
								else
								{
									bi.remark = cFolderID.getString(cFolderID.getColumnIndex("FolderID"));
								}
							}
							cFolderID.close();
						}
	
						// Try the ItemName as folder name
	
						if ((bi.remark).length() == 0)
						{
							// If no FolderName matched, look for a stored folder row whose
							// ItemName equals the folder name and use its ItemID instead.
							cFolderID = database.rawQuery("select ItemID from SyncTargetDetails where ItemName = ? and Type=1"
							+ " and SyncMainID=?",
									new String [] {bi.folderName , b.getItemID()});
							if (cFolderID != null) {
								if (cFolderID.moveToFirst()) {
									if (b.getTargetBackupObj().getWorkingBO().getClass().equals(LocalFileService.class))
									{

										bi.remark = new File(b.getTargetBackupObj().getFolderID()).getParent() + cFolderID.getString(cFolderID.getColumnIndex("ItemID"));
									}
									else
									{
										bi.remark = cFolderID.getString(cFolderID.getColumnIndex("ItemID"));
									}
								}
								cFolderID.close();
							}
						}
					}
				}
				else
				{
					// Mirror of the branch above for target-to-source: names are compared against
					// the target pair folder, and IDs come from SyncSourceDetails and the source
					// folder.
					if ((bi.folderName).equals(b.getTargetBackupObj().getFolderName() ) ) {

						bi.remark = b.getSourceBackupObj().getFolderID();
					}
					else
					{
						Cursor cFolderID = database.rawQuery("select FolderID from SyncSourceDetails where FolderName = ? and SyncMainID=?",
								new String [] {bi.folderName , b.getItemID()});
						if (cFolderID != null) {
							if (cFolderID.moveToFirst()) {
								if (b.getSourceBackupObj().getWorkingBO().getClass().equals(LocalFileService.class))
								{

									bi.remark = new File(b.getSourceBackupObj().getFolderID()).getParent() + cFolderID.getString(cFolderID.getColumnIndex("FolderID"));
								}
								else
								{
									bi.remark = cFolderID.getString(cFolderID.getColumnIndex("FolderID"));
								}
							}
							cFolderID.close();
						}

						// Try the ItemName as folder name

						if ((bi.remark).length() == 0)
						{
							cFolderID = database.rawQuery("select ItemID from SyncSourceDetails where ItemName = ? and Type=1 and SyncMainID=?",
									new String [] {bi.folderName , b.getItemID()});
							if (cFolderID != null) {
								if (cFolderID.moveToFirst()) {
									if (b.getSourceBackupObj().getWorkingBO().getClass().equals(LocalFileService.class))
									{

										bi.remark = new File(b.getSourceBackupObj().getFolderID()).getParent() + cFolderID.getString(cFolderID.getColumnIndex("ItemID"));
									}
									else
									{
										bi.remark = cFolderID.getString(cFolderID.getColumnIndex("ItemID"));
									}
								}
								cFolderID.close();
							}
						}


					}

				}
				folderEntries.add(bi);
			} while(c.moveToNext());

		}
		if (c != null) {
			c.close();
		}

		// Folder copies come before files, so new files land in folders that already exist.
		if (folderEntries.size() > 0) {

			folderIndex = -1;
			copyNextFolder();
		}
		else
		{
			collectFileEntries();
		}

	}

	/**
	 * Starts the copy of the next folder in folderEntries, from the side that has the change to
	 * the other side, and hands over to collectFileEntries after the last one. Each call starts
	 * exactly one task and relies on its listener to continue.
	 */
	final void copyNextFolder() {

		busy = true;

		folderIndex++;
		if (folderIndex < folderEntries.size() ) {

			TempSyncJob b = syncPairs.get(pairIndex);

			BackupItem bi = folderEntries.get(folderIndex);
			FileObj file = new FileObj();
			file.fileName = bi.itemName;
			file.sourcePath = bi.itemID;
			file.targetPath = bi.itemURL;

		    int syncTaskID;

		    CopyFolderTask task;
		
				// Each folder task takes a fresh number from the shared counter in myApp.
				syncTaskID = myApp.nextTaskId;
				myApp.nextTaskId++;
		
			if (sourceToTarget)
			{
				task = new CopyFolderTask(file, bi.remark,b.getSourceBackupObj().getWorkingBO(),
						b.getTargetBackupObj().getWorkingBO(), syncTaskID);
			}
			else
			{
				task = new CopyFolderTask(file, bi.remark,b.getTargetBackupObj().getWorkingBO(),
						b.getSourceBackupObj().getWorkingBO(), syncTaskID);
			}
			// The task is queued before its callback is set and before it is started.
			myApp.getCopyFoldersQueue().add(task);
			task.setCallback(new CopyFolderFailureListener(this));
			task.start();
		}
		else
		{
			collectFileEntries();
		}	

	}

	/**
	 * Same pattern as copyNextFolder, but each TransferTask carries a single file; after the last
	 * file, control returns to processPair.
	 */
	final void copyNextFile() {

		busy = true;

		fileIndex++;
		if (fileIndex < fileEntries.size() ) {

			TempSyncJob b = syncPairs.get(pairIndex);

			BackupItem bi = fileEntries.get(fileIndex);
			FileObj file = new FileObj();
			file.fileName = bi.itemName;
			file.sourcePath = bi.itemID;
			file.targetPath = bi.itemURL;

			ArrayList<FileObj> files = new ArrayList<FileObj>();
			files.add(file);

			TransferTask task;

			if (sourceToTarget)
			{
                task = new TransferTask(this, bi.remark, b.getSourceBackupObj().getWorkingBO(),
						b.getTargetBackupObj().getWorkingBO(),
						files);
			}
			else
			{
				task = new TransferTask(this, bi.remark, b.getTargetBackupObj().getWorkingBO(),
						b.getSourceBackupObj().getWorkingBO(),
						files);

			}
			myApp.getTransferQueue().add(task);
			task.setCallback(new TransferFailureListener(this));
			task.processNext();
		}
		else
		{
			processPair();
		}

	} 
	 
	/**
	 * Finds the files (type 0) that are new since the last sync, matched by folder name and item
	 * name. It drops those whose FolderID is a folder in copyEntries and resolves each remaining
	 * file's destination folder with the same rules as for folders.
	 */
	private void collectFileEntries() {

		TempSyncJob b = syncPairs.get(pairIndex);

		fileEntries.clear();

		Cursor c; 
		
		if (sourceToTarget)
		{
			c = database.rawQuery("select * from SyncSourceDetailsTemp as bs where "
					 + "bs.type = 0 and  NOT Exists  (select 1 from SyncSourceDetails as bt "
					 + "where bt.type = 0 and bt.FolderName = bs.FolderName and bt.ItemName = bs.ItemName and bt.SyncMainID=?)"
					, new String [] {b.getItemID() });

			// If it is listed in the copyEntries array, the folder has just been created, and one need not upload files in it
		}
		else
		{
			c = database.rawQuery("select * from SyncTargetDetailsTemp as bs where "
					+ "bs.type = 0 and  NOT Exists  (select 1 from SyncTargetDetails as bt "
					+ "where bt.type = 0 and bt.FolderName = bs.FolderName and bt.ItemName = bs.ItemName and bt.SyncMainID=?)"
					, new String [] {b.getItemID() });
			// If it is listed in the copyEntries array, the folder has just been created, and one need not upload files in it
		}

		if (c != null) {
			if (c.moveToFirst() ) {
				do {

					// Check if its folder is newly created and is listed in the copyEntries array. If yes, don't upload the file.

					String folderID = c.getString(c.getColumnIndex("FolderID"));


					boolean addFile = true;

					for (BackupItem bi : copyEntries) {

						// The FolderID is read from the cursor and compared against each new
						// folder's ItemID; a match means the folder copy already carries this
						// file.
						if (folderID.equals(bi.itemID) ) {
							addFile = false;
							break;
						}

					}

					if (addFile) {

						BackupItem bi = new BackupItem();
						bi.itemID = c.getString(c.getColumnIndex("ItemID"));
						bi.itemName = c.getString(c.getColumnIndex("ItemName"));
						bi.itemURL = c.getString(c.getColumnIndex("ItemURL"));
						bi.folderName = c.getString(c.getColumnIndex("FolderName"));
						bi.folderID = c.getString(c.getColumnIndex("FolderID"));
						// Same destination lookup as in collectFolderEntries: the pair folder
						// first, then a stored FolderName match, then a stored folder whose
						// ItemName matches, with the local-storage parent prefix in each case.
						if (sourceToTarget == true)
						{


							// Find out what the target folder ID is

							if ((bi.folderName).equals(b.getSourceBackupObj().getFolderName() ) ) {

								bi.remark = b.getTargetBackupObj().getFolderID();
							}
							else
							{
								Cursor cFolderID = database.rawQuery("select FolderID from SyncTargetDetails where FolderName = ? and"
																	  + " SyncMainID=?",
										new String [] {bi.folderName, b.getItemID()});
								if (cFolderID != null) {
									if (cFolderID.moveToFirst()) {
										if (b.getTargetBackupObj().getWorkingBO().getClass().equals(LocalFileService.class))
										{

											bi.remark = new File(b.getTargetBackupObj().getFolderID()).getParent() + cFolderID.getString(cFolderID.getColumnIndex("FolderID"));
										}
										else
										{
											bi.remark = cFolderID.getString(cFolderID.getColumnIndex("FolderID"));
										}
									}
									cFolderID.close();
								}

								// Try the ItemName as folder name

								if ((bi.remark).length() == 0)
								{
									cFolderID = database.rawQuery("select ItemID from SyncTargetDetails where ItemName = ? and Type=1 and SyncMainID=?",
											new String [] {bi.folderName, b.getItemID()});
									if (cFolderID != null) {
										if (cFolderID.moveToFirst()) {
											if (b.getTargetBackupObj().getWorkingBO().getClass().equals(LocalFileService.class))
											{

												bi.remark = new File(b.getTargetBackupObj().getFolderID()).getParent() + cFolderID.getString(cFolderID.getColumnIndex("ItemID"));
											}
											else
											{
												bi.remark = cFolderID.getString(cFolderID.getColumnIndex("ItemID"));
											}
										}
										cFolderID.close();
									}
								}


							}
						}
						else
						{

							if ((bi.folderName).equals(b.getTargetBackupObj().getFolderName() ) ) {

								bi.remark = b.getSourceBackupObj().getFolderID();
							}
							else
							{
								Cursor cFolderID = database.rawQuery("select FolderID from SyncSourceDetails where FolderName = ? and SyncMainID=?",
										new String [] {bi.folderName, b.getItemID()});
								if (cFolderID != null) {
									if (cFolderID.moveToFirst()) {
										if (b.getSourceBackupObj().getWorkingBO().getClass().equals(LocalFileService.class))
										{

											bi.remark = new File(b.getSourceBackupObj().getFolderID()).getParent() + cFolderID.getString(cFolderID.getColumnIndex("FolderID"));
										}
										else
										{
											bi.remark = cFolderID.getString(cFolderID.getColumnIndex("FolderID"));
										}
									}
									cFolderID.close();
								}

								// Try the ItemName as folder name

								if ((bi.remark).length() == 0)
								{
									cFolderID = database.rawQuery("select ItemID from SyncSourceDetails where ItemName = ? and Type=1 and SyncMainID=?",
											new String [] {bi.folderName, b.getItemID()});
									if (cFolderID != null) {
										if (cFolderID.moveToFirst()) {
											if (b.getSourceBackupObj().getWorkingBO().getClass().equals(LocalFileService.class))
											{

												bi.remark = new File(b.getSourceBackupObj().getFolderID()).getParent() + cFolderID.getString(cFolderID.getColumnIndex("ItemID"));
											}
											else
											{
												bi.remark = cFolderID.getString(cFolderID.getColumnIndex("ItemID"));
											}
										}
										cFolderID.close();
									}
								}


							}
						}

						fileEntries.add(bi);
					}
				} while(c.moveToNext());
			}

			c.close();

		}

		// When every candidate was skipped or none were new, control goes straight to processPair.
		if (fileEntries.size() > 0) {

			fileIndex = -1;
			copyNextFile();
		}
		else
		{
			processPair();
		}	

	}

	/**
	 * Clears the running flag and stops the service.
	 */
	private void finishSync() {

		// Clears both the stored flag and the in-process flag, so the next start is not blocked.
		Context context = myApp.getAppContext();
		myApp.getAppContext();
	    SharedPreferences wmbPreference = context.getSharedPreferences("rainbowDetails",MODE_PRIVATE);
	    SharedPreferences.Editor editor = wmbPreference.edit();
	    editor.putBoolean(SyncService.runningPrefKey, false);
	    editor.commit();
	    runActive = false;
		
		this.stopSelf();
	}

}
