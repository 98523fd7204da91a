/*
 * When the password row is tapped, opens a ChangePasswordDialog whose result goes through
 * ShareListener to SharedFileFragment.shareFile.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;

import com.ixvimex.Rainbow.dialogs.ChangePasswordDialog;

import app.codec.text.StringDecoder;

class ShareClickListener implements View.OnClickListener {

    final SharedFileFragment fragment;

    ShareClickListener(final SharedFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // A new dialog is built on each click and shown with the activity's support fragment
        // manager under a tag from StringDecoder.
        ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();
        changePasswordDialog.setmCallback(new ShareListener(this));
        changePasswordDialog.show(fragment.getActivity().getSupportFragmentManager(),
                StringDecoder.decode(-16688962016397L));
    }
}
