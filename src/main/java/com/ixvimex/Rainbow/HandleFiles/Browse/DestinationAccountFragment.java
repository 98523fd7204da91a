/*
 * Third transfer step: it reuses the account list of TransferAccountFragment, but records the
 * chosen account as the destination and opens that account's folder browser.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.widget.Toast;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.MegaFileService;
import com.ixvimex.Rainbow.myApp;

public class DestinationAccountFragment extends TransferAccountFragment
{
    @Override
    protected void onAccountSelected(CloudService service)
    {
        CloudService currentServiceBO = myApp.getOriginBO();
        // Only the case where both origin and chosen account are exactly MegaFileService is
        // rejected; class equality is exact, so subclasses are not matched.
        if (currentServiceBO.getClass().equals(service.getClass()) && service.getClass().equals(MegaFileService.class))
        {
            Toast.makeText(getActivity(), "Currently, you can not transfer files from a Mega account to another Mega " +
                    "account. Please contact the support team if you like to have this feature enabled.", Toast.LENGTH_LONG).show();

        }
        else
        {
            // The destination must be stored before TransferDestinationFragment is built, because
            // its constructor reads getDestinationBO for its service and title.
            myApp.setDestinationBO(service);
            TransferDestinationFragment d = new TransferDestinationFragment(null);
            myApp.getrActivity().showFragment(d, true);
        }
    }


    //keeps the files already selected for transfer
    @Override
    protected void clearTransferList()
    {
    }



    @Override
    public String getHelp()
    {
        return "The process to transfer  files is compromised of four simple steps. This is the third step, and here you select the account that " +
                "you wish to transfer the selected file(s) to";
    }
}
