package com.ixvimex.Rainbow.More.Sync;

import com.ixvimex.Rainbow.More.Backup.SourceAccountFragment;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

/**
 * This is the class that lists all the connected accounts and passes the information to the next
 * stage when one of them is selected. It inherits most of its code from SourceAccountFragment.
 * When the user selects an account, the selected account information is stored in the sync
 * object being created inside the myApp class, and a SyncSourceFolderPage is shown to allow
 * navigation of the cloud provider.
 */
public class SyncSourceAccountFragment extends SourceAccountFragment {

    /**
     * This method overrides its base and passes the IDs and other information the actual account
     * that was clicked.
     *
     * @param serviceName    the name of the service the account belongs to.
     * @param position       the position of the account in the service's connected list.
     */
    @Override
    protected void onAccountRowClicked(String serviceName, int position) {
        // The service name is the key into the credentials map, and position indexes that
        // service's connected list, so it must match the order in which the base class listed the
        // accounts.
        genericCredentialBO serviceCredentials = myApp.getServicesCredentials().get(serviceName);
        genericCredentialObj currentAccount = serviceCredentials.getConnectedList().get(position);
        // These four setters fill only the source side of the sync that myApp is building, and
        // they run before the folder page is shown so the next step finds the chosen account.
        myApp.getCreatingSyncBO().getSourceBackupObj().setServiceName(serviceName);
        myApp.getCreatingSyncBO().getSourceBackupObj().setAccountID(currentAccount.getiD());
        myApp.getCreatingSyncBO().getSourceBackupObj().setAccountName(currentAccount.getName());
        // The working object comes from the chosen account itself, so it matches the ID and name
        // set above.
        myApp.getCreatingSyncBO().getSourceBackupObj().setWorkingBO(currentAccount.createProvider());
        SyncSourceFolderPage sfp = new SyncSourceFolderPage();
        myApp.getrActivity().showFragment(sfp, true);
    }

    /**
     * Clears the transfer queue and updates the Activity's title.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the folder page, so no earlier transfers
        // stay queued.
        clearTransferList();
        rootActivity.setFragmentTitle("Sync");
    }

    /**
     * Returns helping text information to show to the user.
     *
     * @return a String object containing the info.
     */
    @Override
    public String getHelp() {
        return "The process to sync two folders is compromised of four simple steps. This is the first step, and here you select the account that the first folder resides in";
    }
}
