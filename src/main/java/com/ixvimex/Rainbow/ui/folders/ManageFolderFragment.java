package com.ixvimex.Rainbow.ui.folders;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.SelectFilesFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.dialogs.TextInputDialog;
import com.ixvimex.Rainbow.folderjobs.DeleteFolderTask;
import com.ixvimex.Rainbow.list.FileListAdapter;
import com.ixvimex.Rainbow.myApp;

/**
 * <p>The {@link ManageFolderFragment} lists the items of the selected account. Depending upon 
 * the operation of {@link myApp#getIoTask()}, the {@link #getHelp()}, the layout and the way of 
 * processing the selected file/folder change: a file can be renamed, or a folder can be 
 * created, deleted or copied.</p>
 * 
 * <p>An array that holds only one file, {@link myApp#getFolderToTransferList}, is used to 
 * hold the folder to be copied.</p>
 * 
 * @see myApp
 * @see myApp.IoTask
 */
public class ManageFolderFragment extends SelectFilesFragment
{
	/** Set true when the selected file is set for copy, otherwise it is false */
	boolean copyPending;
	
	/**
	 * @param parent the folder to list, or null
	 */
	public ManageFolderFragment(FileObj parent) { super(parent); }
	
	/** Adds the {@link #pendingFile} to the {@link myApp#getFolderToTransferList() folder list} and 
	 * switches to the {@link CopySourceFragment} */
	final void startCopy()
	{
		// Cleared first so the list holds exactly one entry, which CopyDestinationFragment reads
		// with get(0).
		myApp.getFolderToTransferList().clear();
		myApp.getFolderToTransferList().add(pendingFile);

		CopySourceFragment frag = new CopySourceFragment();
		myApp.getrActivity().showFragment(frag, true);	
	}
	
	@Override
	protected void initCallbacks() 
	{
		// Delete and copy requests from the row buttons go to FolderActionListener.
		adapterCallback = new FolderActionListener(this);
	}

	@Override
	public String getHelp()
	{
		if (myApp.getIoTask() == myApp.IoTask.MANAGE_FOLDER)
			return "Tap on the \"Add\" button to create a new folder. Tap on the \"Delete\" button to delete a folder. Tap on the \"Copy\" button to copy it";
		else
			return "Long press on a file to rename it";
	}
	
	@Override
	protected boolean onItemLongPress(View v, int index, long id) 
	{
		final FileObj file = files.get(index);
		pendingFile = file;

		// Returns true only when the rename dialog was shown. In every other case the long press
		// is left unconsumed.
		boolean rename = false;
		if(file.isDirectory)
		{
			// Rename works only for entries with isDirectory true, and only in RENAME mode.
			if (myApp.getIoTask() == myApp.IoTask.RENAME)
			{
				TextInputDialog dialog = new TextInputDialog();
				dialog.setTextDialog("Rename File");    			
				dialog.setTextDescription("Type the new name of the file");
				dialog.setTextHint(file.fileName);
				dialog.setmCallback(new RenameCallback(this));
				
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.addToBackStack(null);   			    			
				dialog.show(ft, "helpdialog");
				rename = true;
			}
		}
		return rename;
	}
	
	@Override
	protected void detachDelegate() 
	{
	}
	
	//Deletes the selected folder
	public void deleteSelectedFolder()
	{
    	// The delete task starts only when a network is connected. Otherwise nothing is queued and
    	// the screen stays as it is.
    	ConnectivityManager connMgr = (ConnectivityManager) 
    			getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
		{
	    	// The same id counter is shared with CopyFolderTask.
	    	int taskId = myApp.nextTaskId;
	    	myApp.nextTaskId++;
	    	
			DeleteFolderTask task = new DeleteFolderTask(pendingFile, myApp.getOriginBO(), taskId);			
			myApp.getDeleteFoldersQueue().add(task);				
			task.start();
			
			Toast.makeText(getActivity(), "The process to delete the selected folder and all its contents is started!", Toast.LENGTH_LONG).show();
			
			// Leaves the whole flow by popping up to and including the first back-stack entry.
			int entryId = getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId();
			getActivity().getSupportFragmentManager().popBackStack(entryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);			
		}
		else
			Toast.makeText(getActivity(), "Please check your network!", Toast.LENGTH_LONG).show();		
	}
	
	@Override
	protected int getLayoutId()
	{
		if (myApp.getIoTask() == myApp.IoTask.RENAME)
			return R.layout.layout_renamefile;
		else
			return R.layout.layout_selectfolder;
	}

	@Override
	public void onFragmentReady() 
	{    	    	    		
		// Shows the create-folder dialog with an empty hint. Its result goes to submitName.
		TextInputDialog dialog = new TextInputDialog();
		dialog.setTextDialog("Manage Folder");    			
		dialog.setTextDescription("Give a name for the new folder");
		dialog.setTextHint("");
		dialog.setmCallback(new CreateFolderCallback(this));
		
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(null);   			    			
		dialog.show(ft, "helpdialog");
	}
	
	/** Called when the {@link #searchPath} is available 
	 * and fills the {@link #files} with the selectable items */
	@Override
	public void onFolderLoaded() 
	{		
		progressDialog.stopSpinner();
		files.clear();

		for (int i=0; i<cloudService.getAvailableFiles().size(); i++)
		{			
			FileObj temp = cloudService.getAvailableFiles().get(i);
			// RENAME lists every entry. MANAGE_FOLDER lists only entries with isDirectory false.
			if (myApp.getIoTask() == myApp.IoTask.RENAME || (!temp.isDirectory && myApp.getIoTask() == myApp.IoTask.MANAGE_FOLDER))
				files.add(temp);
		}
		
		fileAdapter.setArray(files);		
		fileAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void openItem(int index, View v)
	{	
		if(index<files.size())
		{
			FileObj selection = files.get(index);
			// Only entries with isDirectory false can be opened as a nested folder.
			if (!selection.isDirectory)
			{
				ManageFolderFragment frag = new ManageFolderFragment(selection);
				myApp.getrActivity().showFragment(frag, true);
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// In RENAME mode the adapter callback is removed, so row buttons do not reach
		// FolderActionListener.
		if (myApp.getIoTask() == myApp.IoTask.RENAME) //rename
			fileAdapter.setAdapterCallback(null);
		fileAdapter.setIconType(FileListAdapter.IconType.iconMore);

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Buttons are reset first so that Add appears only in MANAGE_FOLDER mode.
		rootActivity.resetButtons();
		if (myApp.getIoTask() == myApp.IoTask.MANAGE_FOLDER)
			rootActivity.showAddButton();
	}
	
	/**
	 * The result of the task is not used by the {@link ManageFolderFragment}
	 */
	@Override
	public void onSuccess(String fileUrl)
	{
		// Hidden for the toast, then shown again while the folder reloads to show the change.
		progressDialog.stopSpinner();
		
		String message = "";
		if (myApp.getIoTask() == myApp.IoTask.RENAME)
			message = "The file was successfully renamed";		
		else
			message = "The folder was successfully created";
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		
		progressDialog.showProgress();
		cloudService.loadFolder(searchPath);
	}
	
	/**
	 * If the operation that was selected is rename, this method renames the file.
	 * Otherwise it creates a new folder with the specified name 
	 * and parent the current {@link #searchPath}
	 */
	void submitName(String newName)
	{
		// Names that are only whitespace are rejected. A valid name is passed on untrimmed, so " a
		// " keeps its spaces.
		if(newName.trim().length() != 0)
		{
			// Shown here and hidden again in onSuccess.
			progressDialog.showProgress();
			
			if (myApp.getIoTask() == myApp.IoTask.RENAME)
				cloudService.renameFile(pendingFile, newName);		    	
			else
				cloudService.createFolder(newName, searchPath);		    	    	
		}
		else
			Toast.makeText(getActivity(), "Please give a name", Toast.LENGTH_LONG).show();
	}
}
