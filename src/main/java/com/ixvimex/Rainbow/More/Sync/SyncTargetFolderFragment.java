/*
 * Last step of the sync wizard, and also the driver of the sync itself. The folder picker shows
 * the target account's listing, and Next records the current folder as the target and asks for
 * confirmation. startSync has the shared SyncJob scan both trees into database rows. loadFolders
 * and loadFiles read one side's rows back, then copyNextFolder and transferNextFile work through
 * them one entry at a time, each handing its task a listener. completeSync runs the same pass for
 * the other side by clearing isSource, or, when that side is done, deletes the scan rows and
 * starts a new scan with SaveSyncListener.
 */
package com.ixvimex.Rainbow.More.Sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.More.Backup.TargetFolderFragment;
import com.ixvimex.Rainbow.More.Backup.model.BackupItem;
import com.ixvimex.Rainbow.More.Sync.model.SyncJob;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;
import com.ixvimex.Rainbow.folderjobs.CopyFolderTask;
import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class SyncTargetFolderFragment extends TargetFolderFragment {
	
	/**
	 * Rebuilt from the database by loadFolders and loadFiles. folderIndex and fileIndex point at
	 * the entry in flight and start at -1, so the first pre-increment lands on 0.
	 */
	private ArrayList<BackupItem> folders;
	private ArrayList<BackupItem> files2;
	/**
	 * Picks the direction. When true, items go from the source endpoint's provider into the target
	 * folder; when false, they go from the target provider into the source folder. The matching
	 * details table is read in each case.
	 */
	boolean isSource;
	private int folderIndex;
	private int fileIndex;
	/**
	 * Set to true whenever a folder copy or file transfer step begins.
	 */
	private boolean isBusy;
	StringBuffer log;

	public SyncTargetFolderFragment(FileObj obj) {
		super(obj);
	}


	/**
	 * Moves to the next row of files2. Each file is wrapped in its own single-item list, so each
	 * TransferTask carries exactly one file.
	 */
	final void transferNextFile()
	{
		isBusy = true;
		fileIndex++;
		// With two files the index goes -1→0, 0→1, then 1→2, which equals the size, so the pass
		// ends in completeSync.
		if(fileIndex < files2.size())
		{
			SyncJob sync = myApp.getCreatingSyncBO();
			
			BackupItem item = files2.get(fileIndex);
			FileObj obj = new FileObj();
			obj.fileName = item.itemName;
			obj.sourcePath = item.itemID;
			obj.targetPath = item.itemURL;
			ArrayList<FileObj> list = new ArrayList<FileObj>();
			list.add(obj);
			TransferTask transferTask;
			if(isSource)
			{
				transferTask =  new TransferTask(getActivity(), sync.getTargetBackupObj().getFolderID(), sync.getSourceBackupObj().getWorkingBO(), sync.getTargetBackupObj().getWorkingBO(),list);
			}
			else
			{
				transferTask =  new TransferTask(getActivity(), sync.getSourceBackupObj().getFolderID(), sync.getTargetBackupObj().getWorkingBO(), sync.getSourceBackupObj().getWorkingBO(),list);
			}
			// The task is queued and its TransferJobListener is attached before processNext runs
			// it.
			myApp.getTransferQueue().add(transferTask);
			transferTask.setCallback(new TransferJobListener(this));
			transferTask.processNext();
		}
		else
		{
			completeSync();
		}
		
	}

	
	final void copyNextFolder()
	{
		isBusy = true;
		folderIndex++;
		if(folderIndex < folders.size())
		{
			SyncJob sync = myApp.getCreatingSyncBO();

			BackupItem item = folders.get(folderIndex);
			FileObj obj = new FileObj();
			obj.fileName = item.itemName;
			obj.sourcePath = item.itemID;
			obj.targetPath = item.itemURL;
			
			CopyFolderTask task;
			// Post-increment of the shared counter, so each copy task gets a distinct number.
			int seqNo = myApp.nextTaskId++;
			  
			if(isSource)
			{
				task = new CopyFolderTask(obj,sync.getTargetBackupObj().getFolderID(),sync.getSourceBackupObj().getWorkingBO(), sync.getTargetBackupObj().getWorkingBO(), seqNo);
			}
			else
			{
				task = new CopyFolderTask(obj,sync.getSourceBackupObj().getFolderID(),sync.getTargetBackupObj().getWorkingBO(), sync.getSourceBackupObj().getWorkingBO(), seqNo);
			}
			myApp.getCopyFoldersQueue().add(task);
			task.setCallback(new FolderCopyListener(this));
			task.start();
		}
		else
		{
			// Once every folder row for this side is handled, the files of the same side come
			// next.
			loadFiles();
		}
		
	}


	/**
	 * Type 0 rows are the entries whose isDirectory was true when scanned (see
	 * SyncJob.onFolderLoaded).
	 */
	private void loadFiles() {
		SyncJob sync = myApp.getCreatingSyncBO();

		// Cleared first because loadFiles runs again for the second side.
		files2.clear();
		SQLiteDatabase db = myApp.getDb();
		Cursor c;
		if(isSource)
			c = db.rawQuery("select * from SyncSourceDetails where type = 0 and FolderID = ? and SyncMainID=?",
					new String[]{sync.getSourceBackupObj().getFolderID(),sync.getItemID()});
		else
			c = db.rawQuery("select * from SyncTargetDetails where type = 0 and FolderID = ? and SyncMainID=?",
					new String[]{sync.getTargetBackupObj().getFolderID(),sync.getItemID()});
		// Cursor rows become BackupItems. A null cursor or an empty result leaves files2 empty.
		if(c != null && c.moveToFirst())
		{
			do
			{
				BackupItem item = new BackupItem();
				item.itemID = c.getString(c.getColumnIndex("ItemID"));
				item.itemName = c.getString(c.getColumnIndex("ItemName"));
				item.itemURL = c.getString(c.getColumnIndex("ItemURL"));
				item.folderName = c.getString(c.getColumnIndex("FolderName"));
				files2.add(item);
				
			}while(c.moveToNext());
		}
		if(c != null)
			c.close();
		// With no file rows the side is finished straight away.
		if(files2.size() > 0)
		{
			fileIndex = -1;
			transferNextFile();
		}
		else
		{
			completeSync();
		}
	}


		
		/**
		 * buildItemId must run first, because the scan stamps every row with that ID. The callback
		 * is set before startSourceScan because a failed clone reports through it at once.
		 */
		final void startSync()
		{
			SyncJob sync = myApp.getCreatingSyncBO();
			sync.buildItemId();
			progressDialog.showProgress();
			sync.setmCallback(new SyncStepListener(this));
			sync.startSourceScan();


		}
		
		/**
		 * Same shape as loadFiles, but it reads type 1 rows and also keeps each row's FolderID.
		 * With no folder rows it goes directly to files.
		 */
		final void loadFolders()
		{
			SyncJob sync = myApp.getCreatingSyncBO();

			folders.clear();
			SQLiteDatabase db = myApp.getDb();
			Cursor c;
			if(isSource)
				c = db.rawQuery("select * from SyncSourceDetails where  type = 1 and FolderID = ? and SyncMainID=?",
						new String[]{sync.getSourceBackupObj().getFolderID(),sync.getItemID()});
			else
				c = db.rawQuery("select * from SyncTargetDetails where  type = 1 and FolderID = ? and SyncMainID=?",
						new String[]{sync.getTargetBackupObj().getFolderID(),sync.getItemID()});
			if(c != null && c.moveToFirst())
			{
				do
				{
					BackupItem item = new BackupItem();
					item.itemID = c.getString(c.getColumnIndex("ItemID"));
					item.itemName = c.getString(c.getColumnIndex("ItemName"));
					item.itemURL = c.getString(c.getColumnIndex("ItemURL"));
					item.folderName = c.getString(c.getColumnIndex("FolderName"));
					item.folderID = c.getString(c.getColumnIndex("FolderID"));
					folders.add(item);
					
				}while(c.moveToNext());
			}
			if(c != null)
				c.close();
			if(folders.size() > 0)
			{
				folderIndex = -1;
				copyNextFolder();
			}
			else
				loadFiles();
		}




		/**
		 * The first call with isSource true flips it and repeats the folder and file pass for the
		 * other side. A call with isSource false ends the pass.
		 */
		private void completeSync()
		{
			if(isSource)
			{
				isSource = false;
				loadFolders();
			}
			else
			{
				
				SyncJob sync = myApp.getCreatingSyncBO();
				SQLiteDatabase db = myApp.getDb();
				// Scan rows for this job's SyncMainID are removed from both tables before the
				// rescan writes fresh ones.
				db.delete("SyncSourceDetails", "SyncMainID = ?", new String[]{sync.getItemID()});
				db.delete("SyncTargetDetails", "SyncMainID = ?", new String[]{sync.getItemID()});
				
				// SaveSyncListener replaces the earlier callback, so the result of this second
				// scan goes to it instead of SyncStepListener.
				sync.setmCallback(new SaveSyncListener(this,sync));
				sync.startSourceScan();
			}
		}
		


	
	/**
	 * Returns the target endpoint's provider, so the inherited picker browses the account chosen
	 * in the previous step.
	 */
	@Override
	protected CloudService getSourceService() {
		return myApp.getCreatingSyncBO().getTargetBackupObj().getWorkingBO();
	}
	/**
	 * The lists are created here, so the sync methods depend on onCreate having run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		folders = new ArrayList<BackupItem>();
		files2 = new ArrayList<BackupItem>();
		log = new StringBuffer();

	}
	
	
	
	/**
	 * The no-argument form is what SyncTargetAccountFragment opens. openItem uses the FileObj form
	 * to step into an entry.
	 */
	public SyncTargetFolderFragment() {
	}




	/**
	 * Rebuilds the visible list from cloudService's listing and keeps only entries whose
	 * isDirectory is false. When both endpoints' providers are the same class, the entry whose
	 * sourcePath equals the source folder ID is left out, so the source cannot be chosen as its
	 * own target.
	 */
	@Override
	public void onFolderLoaded() {
		progressDialog.stopSpinner();
		files.clear();
		String srPath = myApp.getCreatingSyncBO().getSourceBackupObj().getFolderID();
		for (int i = 0; i < cloudService.getAvailableFiles().size(); i++) {
			FileObj obj = cloudService.getAvailableFiles().get(i);
			if(!obj.isDirectory)
			{
				// skip the source folder itself when both sides use the same kind of service
				if(myApp.getCreatingSyncBO().getSourceBackupObj().getWorkingBO().getClass().equals(myApp.getCreatingSyncBO().getTargetBackupObj().getWorkingBO().getClass()) && myApp.getCreatingSyncBO().getSourceBackupObj().getWorkingBO().getClass().equals(myApp.getCreatingSyncBO().getTargetBackupObj().getWorkingBO().getClass()) && obj.sourcePath.equals(srPath))
				{
					//don't add it
				}
				else
				{
					files.add(obj);
				}
			}
		}
		fileAdapter.setArray(files);
		fileAdapter.notifyDataSetChanged();		

	}
	
	@Override
	public void onNextClicked() {
		// The chosen folder is stored before the dialog opens, so the confirmation text and
		// BackgroundTaskCallback see the final target.
		myApp.getCreatingSyncBO().getTargetBackupObj().setFolderID(currentFolder.sourcePath);
		myApp.getCreatingSyncBO().getTargetBackupObj().setFolderName(currentFolder.fileName);

		YesNoDialogFragment confirmation = new YesNoDialogFragment();
		confirmation.setTextDialog("Sync Folders");
		confirmation.setTextDescription(
			String.format(
					"Are you sure you want to sync folder \"%s\" from account \"%s\" to folder \"%s\" in account \"%s\" ?",
					myApp.getCreatingSyncBO().getSourceBackupObj().getFolderName(),
					myApp.getCreatingSyncBO().getSourceBackupObj().getWorkingBO().getServiceName(),
					currentFolder.fileName,
					myApp.getCreatingSyncBO().getTargetBackupObj().getWorkingBO().getServiceName()
					));
		confirmation.setmCallback(new BackgroundTaskCallback(this));
		confirmation.show(getActivity().getSupportFragmentManager(),"dialog");
	}
	
	@Override
	protected void openItem(int position,View v) {
		
		
		// Positions past the end of files are ignored, and only entries whose isDirectory is false
		// open a deeper picker.
		if(position < files.size())
		{
			FileObj Obj = files.get(position);
			if(!Obj.isDirectory)
			{
				
				SyncTargetFolderFragment folderNext = new SyncTargetFolderFragment(Obj);
				myApp.getrActivity().openFragment(folderNext, true);
			} 
		}
	}
	
	@Override
	public String getHelp() {
		return "The process to sync two folders is compromised of four simple steps. This is the fourth step, and here you select the folder that you wish the selected folder to be synced with. Tap on the \"Sync\" button to complete the process";
	}
	
	
}
