/*
 * Handles the per-row action buttons of ManageFolderFragment's list. onDelete and onCopy record
 * the tapped entry in the fragment's pendingFile and set copyPending. When their conditions hold,
 * they show a YesNoDialogFragment on the back stack. The dialog's callback carries this listener,
 * so a confirmation reaches the fragment through listener.fragment.
 */
package com.ixvimex.Rainbow.ui.folders;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.BitcasaFileService;
import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;
import com.ixvimex.Rainbow.list.FileListAdapter;
import com.ixvimex.Rainbow.myApp;

class FolderActionListener implements FileListAdapter.FileActionListener 
{
	final ManageFolderFragment fragment;
	
	FolderActionListener(ManageFolderFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onDelete(FileObj file) 
	{
		// copyPending is cleared first, so pendingFile is held as a delete target rather than a
		// copy one.
		fragment.copyPending = false;
		fragment.pendingFile = file;
		fragment.cloudService.setSearchingPath(fragment.pendingFile.sourcePath);
		// Deletion is refused with a toast when the service reports unavailable or its class is
		// exactly BitcasaFileService; a subclass of it would not match this class equality.
		if (fragment.cloudService.isAvailable() && !fragment.cloudService.getClass().equals(BitcasaFileService.class))
		{
			YesNoDialogFragment dialog = new YesNoDialogFragment();
			dialog.setTextDialog("Manage Folder");    			
			dialog.setTextDescription("Are you sure you want delete folder " + fragment.pendingFile.fileName + "? You may not be able to recover it again nor its contents!");
			dialog.setmCallback(new ConfirmDeleteCallback(this));	    			
			FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack(null);   			    			
			dialog.show(ft, "helpdialog");    		
		}
		else
			Toast.makeText(myApp.getAppContext(), "You can not delete this folder", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Folders are not shared from this screen.
	 */
	@Override
	public void onShare(FileObj file) 
	{
	}
	
	@Override
	public void onCopy(FileObj file) 
	{
		fragment.pendingFile = file;
		// pendingFile is always updated. The dialog and copyPending are set only for entries with
		// isDirectory false, and only in MANAGE_FOLDER mode.
		if (!fragment.pendingFile.isDirectory && myApp.getIoTask() == myApp.IoTask.MANAGE_FOLDER)
		{
			fragment.copyPending = true;
			YesNoDialogFragment dialog = new YesNoDialogFragment();
			dialog.setTextDialog("Manage Folder");    			
			dialog.setTextDescription("Would you like to copy folder " + 
					fragment.pendingFile.fileName + "?");
			dialog.setmCallback(new ConfirmCopyCallback(this));	    			
			FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack(null);   			    			
			dialog.show(ft, "helpdialog");    					
		}
	}
}
