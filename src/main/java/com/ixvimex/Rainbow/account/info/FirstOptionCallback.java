/*
 * Forwards the option chosen in an extend dialog unchanged to the root activity's
 * onFirstOptionSelected.
 */
package com.ixvimex.Rainbow.account.info;

import com.ixvimex.Rainbow.dialogs.ExtendShareDialog;

class FirstOptionCallback implements ExtendShareDialog.ExtendShareOptionListener {

    final AccountInfoFragment fragment;

    FirstOptionCallback(final AccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionSelected(int n) {
        fragment.rootActivity.onFirstOptionSelected(n);
    }
}
