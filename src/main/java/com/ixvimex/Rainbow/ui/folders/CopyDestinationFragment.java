/*
 * Lets the user browse the destination account and pick the folder that receives the copy. It
 * relies on myApp state set earlier: getFolderToTransferList holds the item to copy at index 0,
 * and getOriginBO and getDestinationBO hold the two services. Tapping an entry pushes a new
 * instance rooted at that entry. Next queues and starts a CopyFolderTask for the current
 * searchPath, then pops the whole back stack.
 */
package com.ixvimex.Rainbow.ui.folders;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.TransferDestinationFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.folderjobs.CopyFolderTask;
import com.ixvimex.Rainbow.list.FileListAdapter;
import com.ixvimex.Rainbow.myApp;

public class CopyDestinationFragment extends TransferDestinationFragment
{
	public CopyDestinationFragment(FileObj effectiveParent) 
	{
		super(effectiveParent);
	}

	@Override
	protected void openItem(int index, View v)
	{		
		// Positions past the end of files are ignored.
		if(index<files.size())
		{
			FileObj selection = files.get(index);
			
			CopyDestinationFragment frag = new CopyDestinationFragment(selection);
			myApp.getrActivity().showFragment(frag, true);
		}
	}
	
	@Override
	public void onFolderLoaded() 
	{
		files.clear();
		
		progressDialog.stopSpinner();

		// Requires a non-empty transfer list; startCopy fills it before this screen is reached.
		FileObj fileToBeCopied = myApp.getFolderToTransferList().get(0);
		for (int i=0; i<cloudService.getAvailableFiles().size(); i++)
		{
			FileObj temp = cloudService.getAvailableFiles().get(i);
			// Keeps entries whose isDirectory is false. When origin and destination are the same
			// service class, it also drops the entry with the same sourcePath as the item being
			// copied. For example, copying within one service from path A hides A, while copying
			// between two different service classes hides nothing.
			if (!temp.isDirectory)
				if (!myApp.getOriginBO().getClass().equals(myApp.getDestinationBO().getClass()) 
						|| (myApp.getOriginBO().getClass().equals(myApp.getDestinationBO().getClass())  && !temp.sourcePath.equals(fileToBeCopied.sourcePath)))
				files.add(temp);
		}

		fileAdapter.setArray(files);		
		fileAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onNextClicked()
	{
		// The path is set before the isAvailable check. FolderActionListener.onDelete
		// uses the same order.
		cloudService.setSearchingPath(searchPath);
		if(cloudService.isAvailable())
		{
			FileObj fileToBeCopied = myApp.getFolderToTransferList().get(0);
			ConnectivityManager connMgr = (ConnectivityManager) 
					getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected())
			{
				// Each task takes the shared counter's current value and advances it, so
				// successive tasks get ids such as 5, 6 and 7.
				int taskId = myApp.nextTaskId;
				myApp.nextTaskId++;
				
				CopyFolderTask copyFolderTask = new CopyFolderTask(fileToBeCopied, 
						searchPath, myApp.getOriginBO(), myApp.getDestinationBO(), taskId);
				myApp.getCopyFoldersQueue().add(copyFolderTask);				
				copyFolderTask.start();
				
				Toast.makeText(getActivity(), "The process to copy the selected folder and all its contents is started!", Toast.LENGTH_LONG).show();
				
				// Popping inclusively from the first back-stack entry removes every stacked screen
				// of the flow.
				int entryId = getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getId();
				getActivity().getSupportFragmentManager().popBackStack(entryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			else
    			Toast.makeText(getActivity(), "Please check your network!", Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(myApp.getAppContext(), String.format("You can not select the %s folder to transfer the selected data", folderName), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		fileAdapter.setIconType(FileListAdapter.IconType.iconMore);
	}
	
	@Override
	protected void detachDelegate() 
	{		
	}
	
	@Override
	public String getHelp()
	{
		return "Select the folder that you would like the selected folder to be copied to. Tap on the \"Next\" button to proceed";
	}
}
