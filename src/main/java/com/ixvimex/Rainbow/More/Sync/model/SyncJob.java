/*
 * Walks the source folder tree and then the target folder tree through a cloned CloudService. Each
 * listed item becomes a row in SyncSourceDetails or SyncTargetDetails, tagged with this job's
 * itemID. Callers fill both endpoints, call buildItemId or resolveWorkingBOs, set the callback,
 * then call startSourceScan. Each listing arrives in onFolderLoaded, which queues further folders
 * and asks for the next one; after the source side it starts the target scan. Completion or
 * onFailure ends the job through SyncJobCallback.
 */
package com.ixvimex.Rainbow.More.Sync.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.More.Backup.model.BackupEndpoint;
import com.ixvimex.Rainbow.More.Backup.model.BackupFolder;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveCallback;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class SyncJob implements DriveCallback{

	protected SQLiteDatabase db;
	protected CloudService worker;
	/**
	 * Selects the table rows go to, and whether an exhausted folder queue starts the target scan
	 * (source side) or reports success (target side).
	 */
	protected boolean isSourceSide;
	/**
	 * In the shown code only resolveWorkingBOs sets this; it is true when both endpoints got a
	 * provider.
	 */
	protected boolean isValid;
	public interface SyncJobCallback
	{
		public void onResult(boolean success);
	}
	protected SyncJobCallback callback;
	private String itemID;
	protected BackupEndpoint sourceBackupObj;
	protected BackupEndpoint targetBackupObj;
	/**
	 * Folders still to list. Index 0 is always the folder whose listing is pending, and new
	 * folders are appended at the end.
	 */
	protected ArrayList<BackupFolder> folderStack;
	
	public SyncJob() {
		// Stays empty until buildItemId or setItemID supplies one.
		itemID = "";
		sourceBackupObj = new BackupEndpoint();
		targetBackupObj = new BackupEndpoint();
		folderStack = new ArrayList<BackupFolder>();
		db = myApp.getDb();
		
	}
	@Override
	public void onFolderLoaded() {
		if(db==null)
			db = myApp.getDb();

		//assume we will get the files in the current working folder
		BackupFolder current = folderStack.get(0);
		for (FileObj obj : worker.getAvailableFiles()) {
			ContentValues values = new ContentValues();
			// SyncMainID ties each row to this job, so the fragment's queries and deletes can
			// filter by it.
			values.put("SyncMainID", itemID);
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
				l = db.insert("SyncSourceDetails", null, values);
			}
			else
			{
				l = db.insert("SyncTargetDetails", null, values);
			}
			// insert returns the new row ID, or -1 on error, so a failed insert never adds to the
			// queue.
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
		// Example: root R lists children A and B, giving [R,A,B]. Removing R leaves [A,B] and A is
		// loaded; A's children go after B, so the tree is walked level by level.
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
	public void isDuplicate() {
	}
	@Override
	public void onFailure() {
		// A failure on either side ends the whole job with false, and the callback is not told
		// which side failed.
		worker.setDelegate(null);
		if(callback != null)
		{
			callback.onResult(false);
		}
	}
	@Override
	public void onSuccess(String message) {
		
	}
	
	/**
	 * Create an Item ID from scratch so we can use it to query DB results
	 */
	public void buildItemId()
	{
		// Also resets the job to the source side. Example: source S/acc1/f1 and target T/acc2/f2
		// give "S-acc1-f1-T-acc2-f2".
		isSourceSide = true;
		itemID = sourceBackupObj.getServiceName() + "-"
				+ sourceBackupObj.getAccountID() + "-"
				+ sourceBackupObj.getFolderID() + "-"
				+ targetBackupObj.getServiceName() + "-"
				+ targetBackupObj.getAccountID() + "-"
				+ targetBackupObj.getFolderID();
		
	}
	
	/**
	 * For each endpoint, finds the connected account whose ID matches the stored account ID and
	 * builds a provider from it. If none matches and the credential is named "Local", the first
	 * connected entry is used. isValid ends up true only when both sides resolved by either route.
	 */
	public void resolveWorkingBOs()
	{
		isValid = false;
		isSourceSide = true;

		//resolve source
		genericCredentialBO cred = myApp.getServicesCredentials().get(sourceBackupObj.getServiceName());
		genericCredentialObj resolved = null;
		for (int i = 0; i < cred.getConnectedList().size(); i++) {
			if(cred.getConnectedList().get(i).getiD().equals(sourceBackupObj.getAccountID()))
			{
				resolved = cred.getConnectedList().get(i);
				break;
			}
		}
		if(resolved != null)
		{
			sourceBackupObj.setWorkingBO(resolved.createProvider());
		}
		else
		{
			//check if it's local folder and resolve accordingly
			if(cred.getName().equals("Local"))
			{
				//get first value
				resolved = cred.getConnectedList().get(0);
				sourceBackupObj.setWorkingBO(resolved.createProvider());
			}
		}
		
		//resolve target
		cred = myApp.getServicesCredentials().get(targetBackupObj.getServiceName());
		genericCredentialObj resolvedTarget = null;
		for (int i = 0; i < cred.getConnectedList().size(); i++) {
			if(cred.getConnectedList().get(i).getiD().equals(targetBackupObj.getAccountID()))
			{
				resolvedTarget = cred.getConnectedList().get(i);
				break;
			}
		}
		if(resolvedTarget != null)
		{
			targetBackupObj.setWorkingBO(resolvedTarget.createProvider());
		}
		else
		{
			//check if it's local folder and resolve accordingly
			if(cred.getName().equals("Local"))
			{
				//get first value
				resolvedTarget = cred.getConnectedList().get(0);
				targetBackupObj.setWorkingBO(resolvedTarget.createProvider());
			}
		}
		
		
		if(resolved != null && resolvedTarget != null)
		{
			isValid = true;
		}
	}
	
	
	
	public void startSourceScan()
	{
		isSourceSide = true;
		try {
			// The scan runs on a clone, and the delegate is set on that clone rather than on the
			// endpoint's stored provider.
			worker = sourceBackupObj.getWorkingBO().clone();
			worker.setDelegate(this);
			// Stale entries from an earlier scan are cleared. The root is queued before loadFolder
			// so onFolderLoaded finds it at index 0.
			folderStack.clear();
			BackupFolder root = new BackupFolder();
			root.setFolderID(sourceBackupObj.getFolderID());
			root.setFolderName(sourceBackupObj.getFolderName());
			folderStack.add(root);
			worker.loadFolder(sourceBackupObj.getFolderID());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// worker may still be null if no scan has run before, hence the check.
			if(worker != null)
				worker.setDelegate(null);
			if(callback != null)
			{
				callback.onResult(false);
			}
		}

	}
	
	protected void startTargetScan()
	{
		isSourceSide = false;
		// The source worker is detached before it is replaced by the target clone.
		worker.setDelegate(null);
		try {
			worker = targetBackupObj.getWorkingBO().clone();
			worker.setDelegate(this);
			folderStack.clear();
			BackupFolder root = new BackupFolder();
			root.setFolderID(targetBackupObj.getFolderID());
			root.setFolderName(targetBackupObj.getFolderName());
			folderStack.add(root);
			worker.loadFolder(targetBackupObj.getFolderID());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			worker.setDelegate(null);
			if(callback != null)
			{
				callback.onResult(false);
			}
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
	 * Can be swapped between scans. The fragment uses this to send the second scan's result to a
	 * different listener.
	 */
	public void setmCallback(SyncJobCallback mCallback) {
		this.callback = mCallback;
	}

}
