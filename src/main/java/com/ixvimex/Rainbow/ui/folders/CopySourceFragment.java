/*
 * Account picker for the copy flow: the chosen service is stored as myApp's destination, and a
 * CopyDestinationFragment with a null parent is shown. clearTransferList does nothing, so the
 * folder list filled by startCopy is left as it is.
 */
package com.ixvimex.Rainbow.ui.folders;

import com.ixvimex.Rainbow.HandleFiles.Browse.TransferAccountFragment;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.myApp;

public class CopySourceFragment extends TransferAccountFragment
{
	@Override
	protected void onAccountSelected(CloudService account) 
	{
		myApp.setDestinationBO(account);
		
		CopyDestinationFragment frag = new CopyDestinationFragment(null);
		myApp.getrActivity().showFragment(frag, true);
	}	
	
	@Override
	public void onResume() 
	{
		super.onResume();
		rootActivity.setFragmentTitle("Copy Folder to");
	}
	
	@Override
	protected void clearTransferList() 
	{		
	}
	
	@Override
	public String getHelp()
	{
		return "Here you select the account that you wish the selected folder to be copied to";
	}
}
