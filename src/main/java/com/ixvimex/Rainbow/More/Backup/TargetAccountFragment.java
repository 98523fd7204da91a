/*
 * Third screen of the backup flow: reuses the account list of SourceAccountFragment. A tapped row
 * fills the target half of the shared BackupTask and opens TargetFolderFragment at the root of
 * that account. The source half, set on the first screen, stays as it was.
 */
package com.ixvimex.Rainbow.More.Backup;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

public class TargetAccountFragment extends SourceAccountFragment
{
    /**
     * Called when user taps on one of the account rows
     */
    @Override
    protected void onAccountRowClicked(String serviceName, int row)
    {
        genericCredentialBO credentialBO = myApp.getServicesCredentials().get(serviceName);
        genericCredentialObj obj = credentialBO.getConnectedList().get(row);
        myApp.getCreatingBO().getTargetBackupObj().setServiceName(serviceName);
        myApp.getCreatingBO().getTargetBackupObj().setAccountID(obj.getiD());
        myApp.getCreatingBO().getTargetBackupObj().setAccountName(obj.getName());
        // TargetFolderFragment browses this provider through its getSourceService override, so it
        // must be set before that screen is created.
        myApp.getCreatingBO().getTargetBackupObj().setWorkingBO(obj.createProvider());
        TargetFolderFragment fragment = new TargetFolderFragment();
        myApp.getrActivity().openFragment(fragment, true);
    }

    @Override
    public String getHelp()
    {
        // Help text for step three of the four-step backup flow.
        String val = "The process to take a backup of a folder is compromised of four simple steps. " +
                "This is the third step, and here you select the account that you wish to backup the " +
                "selected folder to";
        return val;
    }
}
