/*
 * Destination page for a queued multi-file transfer. onNextClicked checks that the service is
 * available, sets the queue's destination to the current searchPath, and either starts right away
 * or first asks for confirmation in a YesNoDialogFragment when the queue has pending deletes.
 * startTransfer clears the back stack back to and including its first entry, then starts the
 * queue. openItem pushes a new page for the tapped FileObj.
 */
package com.ixvimex.Rainbow.filesearch;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.TransferDestinationFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.query.TransferQueue;
import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;
import com.ixvimex.Rainbow.myApp;

public class TransferFragment extends TransferDestinationFragment {

    public TransferFragment(FileObj mode_) {
        super(mode_);
    }

    final void startTransfer() {
        Toast.makeText(getActivity(), "The process to transfer the selected files is started!",
                Toast.LENGTH_LONG).show();
        TransferQueue TQ = myApp.getMultiTransferBO();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Assumes the back stack holds at least one entry. Popping entry 0 with
        // POP_BACK_STACK_INCLUSIVE removes every entry above and including it.
        int stackId = fm.getBackStackEntryAt(0).getId();

        //pop back to the first back stack entry
        fm.popBackStack(stackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        //begin processing TQ...
        TQ.startTransfer();
    }

    @Override
    public void onNextClicked() {
        if (cloudService.isAvailable()) {
            //start moving files...

            //retrieve the multi transfer BO
            TransferQueue TQ = myApp.getMultiTransferBO();
            // The destination is set before the branch, so both the confirmation route and the
            // direct start use the same path.
            TQ.setDestinationPath(searchPath);

            if (TQ.hasPendingDelete()) {
                //some of the files have been marked as DELETE..
                //warn the user...
                YesNoDialogFragment dialog = new YesNoDialogFragment();
                dialog.setTextDialog("Rainbow");
                dialog.setTextDescription("You have chosen to delete some files. You will not be able to recover them!!\nWould you like to proceed?");
                //create the call back adapter.
                dialog.setmCallback(new TransferCallbackAdapter(this));

                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.addToBackStack(null);
                dialog.show(ft, "helpdialog");
            } else {
                startTransfer();
            }
        } else {
            // When the service is unavailable, the queue is left untouched and a toast naming the
            // current folderName is shown.
            Toast.makeText(myApp.getAppContext(), String.format("You can not select the %s folder to transfer the selected data", this.folderName), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void openItem(int selected, View view) {
        // Positions past the end of files are ignored.
        if (selected < files.size()) {
            FileObj item = files.get(selected);
            // The tapped FileObj becomes the new page's constructor argument;
            // DestinationPickerFragment passes null here for the first page.
            TransferFragment nextPickerPage = new TransferFragment(item);
            myApp.getrActivity().showFragment(nextPickerPage, true);
        }
    }
}
