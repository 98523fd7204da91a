/*
 * Second step of setting up a sync: lets the user browse folders of the source service chosen for
 * the sync being created, and records the selected folder. getSourceService gives the browsing
 * base class the working service from myApp's sync being created. onNextClicked writes the current
 * folder's path and name into its source side and opens the target-account step. It refuses when
 * the current folder is named "root".
 */
package com.ixvimex.Rainbow.More.Sync;

import android.view.View;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.More.Backup.FolderBrowseFragment;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.myApp;

public class SyncSourceFolderPage extends FolderBrowseFragment {

	/**
	 * Page for browsing and choosing the source folder of a sync.
	 */

	public SyncSourceFolderPage(FileObj folder) {

		super(folder);

	}

	public SyncSourceFolderPage() {

		/**
		 * Empty constructor
		 */

	}

	@Override
	public String getHelp() {

		return "The process to sync two folders is compromised of four simple steps. This is the second step, and here you select the folder that you wish to sync. " +
			   "You can browse the available folders. Once you find the folder that you wish to sync, tap on that folder and then tap on the \"Next\" " +
			   "button to proceed to the next step.\n" + 
			   "Currently, you can not sync an account, and thus you can not select the root folder";

	}
	

	/**
	 * Tapping an entry opens a new page of this class for it on top of the current one.
	 */
	@Override
	protected void openItem(int position, View v) {
		// Positions at or past the end of files are ignored.
		if (position < files.size()) {
			FileObj subFolder = files.get(position);
			if (!subFolder.isDirectory) {
				SyncSourceFolderPage nextPage = new SyncSourceFolderPage(subFolder);
				myApp.getrActivity().openFragment(nextPage, true);
			}
		}
	}
	
	@Override
	protected CloudService getSourceService() {
		return myApp.getCreatingSyncBO().getSourceBackupObj().getWorkingBO();
	}
	
	
	@Override
	public void onNextClicked() {
		// The root check compares the folder name with "root", so any folder that carries that
		// name is refused as well.
		if (currentFolder.fileName.equals("root"))
		{
			Toast.makeText(getActivity(), "Currently, you can backup only folders and not an account", Toast.LENGTH_LONG).show();
		}
		else
		{
			
			// The folder's path becomes the source folder ID; the sync service later compares this
			// name and ID with scanned rows.
			myApp.getCreatingSyncBO().getSourceBackupObj().setFolderID(currentFolder.sourcePath);
			myApp.getCreatingSyncBO().getSourceBackupObj().setFolderName(currentFolder.fileName);
			SyncTargetAccountFragment nextPageFragment = new SyncTargetAccountFragment();
			myApp.getrActivity().openFragment(nextPageFragment, true);
		}
		
	}
	
	
	
}
