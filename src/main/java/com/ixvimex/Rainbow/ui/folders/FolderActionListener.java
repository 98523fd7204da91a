package com.ixvimex.Rainbow.ui.folders;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.services.BitcasaFileService;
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
	public void onDeleteRequested(FileObj file) 
	{
		// A delete request cancels any pending copy.
		fragment.copyPending = false;
		fragment.selectedFile = file;
		// The path is set to the selected entry before isAvailable is checked.
		fragment.fileList.setSearchingPath(fragment.selectedFile.sourcePath);
		// Compares the exact class, so subclasses of BitcasaFileService are not blocked.
		if (fragment.fileList.isAvailable() && !fragment.fileList.getClass().equals(BitcasaFileService.class))
		{
			YesNoDialogFragment dialog = new YesNoDialogFragment();
			dialog.setTextDialog("Manage Folder");    			
			dialog.setTextDescription("Are you sure you want delete folder " + fragment.selectedFile.fileName + "? You may not be able to recover it again nor its contents!");
			dialog.setmCallback(new ConfirmDeleteCallback(this));	    			
			FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
			// Added to the back stack so that Back closes the dialog. All these dialogs share the
			// tag "helpdialog".
			ft.addToBackStack(null);   			    			
			dialog.show(ft, "helpdialog");    		
		}
		else
			Toast.makeText(myApp.getAppContext(), "You can not delete this folder", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Opening is handled by ManageFolderFragment.openItem instead.
	 */
	@Override
	public void onOpenRequested(FileObj file) 
	{
	}
	
	@Override
	public void onCopyRequested(FileObj file) 
	{
		fragment.selectedFile = file;
		// selectedFile is always updated. The dialog and copyPending are set only for entries with
		// isDirectory false, and only in MANAGE_FOLDER mode.
		if (!fragment.selectedFile.isDirectory && myApp.getIoTask() == myApp.IoTask.MANAGE_FOLDER)
		{
			fragment.copyPending = true;
			YesNoDialogFragment dialog = new YesNoDialogFragment();
			dialog.setTextDialog("Manage Folder");    			
			dialog.setTextDescription("Would you like to copy folder " + 
					fragment.selectedFile.fileName + "?");
			dialog.setmCallback(new ConfirmCopyCallback(this));	    			
			FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack(null);   			    			
			dialog.show(ft, "helpdialog");    					
		}
	}
}
