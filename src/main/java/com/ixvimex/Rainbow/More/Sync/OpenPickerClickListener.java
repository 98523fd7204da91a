package com.ixvimex.Rainbow.More.Sync;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixvimex.Rainbow.dialogs.SubscriptionDialog;

/**
 * This class handles clicks to the subscription button, if needed.
 */
class OpenPickerClickListener implements View.OnClickListener {

    /**
     * This constructor only initializes a reference to the calling object.
     *
     * @param fragment    SyncListFragment
     */
    OpenPickerClickListener(SyncListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This method uses a SubscriptionDialog to allow the user to subscribe to Rainbow's
     * subscription service.
     *
     * @param view    View. Ignored.
     */
    @Override
    public void onClick(View view) {
        SubscriptionDialog dialog = new SubscriptionDialog();
        // A new callback on each click ties the chosen option to this listener's fragment.
        dialog.setmCallback(new PickerResultCallback(this));
        // The host activity's support fragment manager is used, so the fragment must be attached
        // when the button is clicked.
        FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        // Because the dialog is on the back stack, the Back button dismisses it by popping this
        // transaction.
        ft.addToBackStack(null);
        dialog.show(ft, "subdialog");
    }

    /* Member variables. */
    final SyncListFragment fragment;
}
