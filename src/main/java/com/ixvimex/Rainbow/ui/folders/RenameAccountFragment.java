package com.ixvimex.Rainbow.ui.folders;

import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.TransferAccountFragment;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.myApp;

/**
 * <p>Displays the cloud accounts. The selected account becomes the origin of the 
 * rename or manage folder operation ({@link myApp.IoTask}), if the account supports it; 
 * otherwise a message explains that the feature is not supported.</p>
 * 
 * @see myApp
 * @see myApp.IoTask
 */
public class RenameAccountFragment extends TransferAccountFragment
{	
	@Override
	protected void onAccountSelected(CloudService account) 
	{
		// An account is rejected only when both sortable and cacheEnabled are false.
		if (!account.sortable && !account.cacheEnabled)
		{
			if (myApp.getIoTask() == myApp.IoTask.MANAGE_FOLDER)
				Toast.makeText(getActivity(), "Creating a new folder is not supported in this service. " +
						"Please, contact us if you need this feature", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getActivity(), "The items listed from this account can not be renamed. " +
						"Please, contact us if you need this feature", Toast.LENGTH_LONG).show();
		}
		else
		{
			// Set before navigating. ManageFolderFragment, the delete task and the copy flow all
			// read the origin later.
			myApp.setOriginBO(account);
			ManageFolderFragment frag = new ManageFolderFragment(null);
			myApp.getrActivity().showFragment(frag, true);
		}
	}

	/**
	 * Clears the file transfer list. The folder list used for copying is a separate list.
	 */
	@Override
	protected void clearTransferList()  { myApp.getFilesToTransferList().clear(); }

	@Override
	public void onResume() 
	{
		super.onResume();
		// Any mode other than MANAGE_FOLDER gets the rename title.
		if (myApp.getIoTask() == myApp.IoTask.MANAGE_FOLDER)
			rootActivity.setFragmentTitle("Manage Folder");
		else
			rootActivity.setFragmentTitle("Rename File");
	}
	
	@Override
	public String getHelp()
	{
		return "As with the case of transferring a file, the first step is to select the account. " +
			"If you select to rename a file then in the next " +
			"screen long press on a file to rename it. If instead, you wish to manage your folders, " +
			"then follow the instructions that you see in the next screens";
	}
}
