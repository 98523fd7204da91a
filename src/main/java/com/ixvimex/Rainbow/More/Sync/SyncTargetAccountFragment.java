/*
 * Third step of the sync wizard: a tap on an account row looks up that service's credential, takes
 * the connected account at the tapped position and records service name, account ID, account name
 * and a new provider in the target endpoint of the sync job that myApp holds. It then opens
 * SyncTargetFolderFragment so the user can pick a folder in that account.
 */
package com.ixvimex.Rainbow.More.Sync;

import com.ixvimex.Rainbow.More.Backup.TargetAccountFragment;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

public class SyncTargetAccountFragment extends TargetAccountFragment {

	
	@Override
	protected void onAccountRowClicked(String serviceName, int position) {
		genericCredentialBO cred = myApp.getServicesCredentials().get(serviceName);
		genericCredentialObj obj = cred.getConnectedList().get(position);
		myApp.getCreatingSyncBO().getTargetBackupObj().setServiceName(serviceName);
		myApp.getCreatingSyncBO().getTargetBackupObj().setAccountID(obj.getiD());
		myApp.getCreatingSyncBO().getTargetBackupObj().setAccountName(obj.getName());
		// The provider stored here is what the folder step browses and what the sync later copies
		// into.
		myApp.getCreatingSyncBO().getTargetBackupObj().setWorkingBO(obj.createProvider());

		SyncTargetFolderFragment targetFolder = new SyncTargetFolderFragment();
		myApp.getrActivity().openFragment(targetFolder, true);
	}
	
	@Override
	public String getHelp() {
		return "The process to sync two folders is compromised of four simple steps. This is the third step, and here you select the account that the second folder resides in";
	}
	
}
