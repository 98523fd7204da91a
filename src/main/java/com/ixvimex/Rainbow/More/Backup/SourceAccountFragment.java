/*
 * First screen of the backup flow: lists the connected accounts grouped by service. Tapping a row
 * writes the service name, account ID, account name and a new provider from createProvider into
 * the source half of the shared BackupTask. It then opens a FolderBrowseFragment at that account's
 * root. TargetAccountFragment extends this class and changes only the row handling and help text,
 * so both account screens share the view setup, title and empty-state handling.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.os.Bundle;
import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Browse.TransferAccountFragment;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

public class SourceAccountFragment extends TransferAccountFragment
{
    /**
     * Called when user taps on one of the account rows
     */
    @Override
    protected void onAccountRowClicked(String serviceName, int row)
    {
        // serviceName selects the service's connected list, and row is an index within that list.
        genericCredentialBO credentialBO = myApp.getServicesCredentials().get(serviceName);
        genericCredentialObj obj = credentialBO.getConnectedList().get(row);
        myApp.getCreatingBO().getSourceBackupObj().setServiceName(serviceName);
        myApp.getCreatingBO().getSourceBackupObj().setAccountID(obj.getiD());
        myApp.getCreatingBO().getSourceBackupObj().setAccountName(obj.getName());
        // FolderBrowseFragment.getSourceService returns this provider, so it must be stored before
        // the folder screen opens.
        myApp.getCreatingBO().getSourceBackupObj().setWorkingBO(obj.createProvider());
        FolderBrowseFragment fragment = new FolderBrowseFragment();
        myApp.getrActivity().openFragment(fragment, true);
    }

    @Override
    protected void clearTransferList()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        clearTransferList();
        // The title is set on every resume, so it reads "Backup" again when the user returns from
        // a later screen.
        rootActivity.setFragmentTitle("Backup");
    }

    /**
     * Called when fragment has been built
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no connected service, the account list is hidden and the no-service text is shown
        // instead.
        if (serviceNames.size() == 0)
        {
            noServiceText.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        }
        else
        {
            noServiceText.setVisibility(View.GONE);
            fileList.setVisibility(View.VISIBLE);
            accountAdapter.setArray(serviceNames);
            accountAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public String getHelp()
    {
        String val = "The process to take a backup of a folder is compromised of four simple steps. " +
               "This is the first step, and here you select the account that you wish to backup your folder from";
        return val;
    }
}
