package com.ixvimex.Rainbow.More.Sync.model;

import android.content.ContentValues;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.More.Backup.model.BackupFolder;
import com.ixvimex.Rainbow.myApp;

/**
 * Same scan as SyncJob, but rows go to the Temp tables and carry no SyncMainID.
 */
public class TempSyncJob extends SyncJob {
	
	

	@Override
	public void onFolderLoaded() {
		if(db==null)
			db = myApp.getDb();

		//assume we will get the files in the current working folder
		BackupFolder current = folderStack.get(0);
		for (FileObj obj : worker.getAvailableFiles()) {
			ContentValues values = new ContentValues();
			values.put("FolderID",current.getFolderID());
			values.put("FolderName", current.getFolderName());
			values.put("ItemID",obj.sourcePath);
			values.put("ItemURL",obj.targetPath);
			values.put("ItemName", obj.fileName);
			values.put("Type", obj.isDirectory? "0":"1");
			values.put("ActualSize", obj.fileSize);
			long l;
			if(isSourceSide)
			{
				l = db.insert("SyncSourceDetailsTemp", null, values);
			}
			else
			{
				l = db.insert("SyncTargetDetailsTemp", null, values);
			}
			if(l > 0 && !obj.isDirectory)
			{
				//this is a folder, add it to the stack
				BackupFolder next = new BackupFolder();
				next.setFolderID(obj.sourcePath);
				next.setFolderName(obj.fileName);
				folderStack.add(next);
			}
		}
		//remove the current folder first, always
		folderStack.remove(0);
		if(folderStack.size() > 0)
		{
			//get next backup folder item
			BackupFolder next = folderStack.get(0);
			//load files inside this folder
			worker.loadFolder(next.getFolderID());
		}
		else
		{
			//we have looped through all folders and sub directories
			if(isSourceSide)
			{
				//start working on target folders..
				startTargetScan();
			}
			else
			{
				//done here
				worker.setDelegate(null);
				if(callback != null)
				{
					callback.onResult(true);
				}
			}
		}
	}

	@Override
	public void startSourceScan() {
		// isValid comes from resolveWorkingBOs. Without it the callback gets false at once and no
		// scan starts.
		if(isValid)
		{
			super.startSourceScan();
		}
		else
		{
			if(callback != null)
			{
				callback.onResult(false);
			}
		}
	}
	
}
