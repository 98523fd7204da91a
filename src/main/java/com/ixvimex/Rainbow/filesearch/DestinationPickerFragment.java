/*
 * When an account is picked, records it as the transfer destination on myApp and pushes a new
 * TransferFragment, built with a null FileObj, through showFragment.
 */
package com.ixvimex.Rainbow.filesearch;

import com.ixvimex.Rainbow.HandleFiles.Browse.TransferAccountFragment;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.myApp;

public class DestinationPickerFragment extends TransferAccountFragment {

    @Override
    protected void onAccountSelected(CloudService cloud) {
        myApp.setDestinationBO(cloud);
        //user selected a cloud service to transfer the data to.
        TransferFragment browser = new TransferFragment(null);
        myApp.getrActivity().showFragment(browser, true);
    }
}
