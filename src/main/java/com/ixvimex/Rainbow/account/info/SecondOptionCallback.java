/*
 * Forwards the option chosen in an extend dialog unchanged to the root activity's
 * onSecondOptionSelected.
 */
package com.ixvimex.Rainbow.account.info;

import com.ixvimex.Rainbow.dialogs.ExtendShareDialog;

class SecondOptionCallback implements ExtendShareDialog.ExtendShareOptionListener {

    final AccountInfoFragment fragment;

    SecondOptionCallback(final AccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionSelected(int n) {
        fragment.rootActivity.onSecondOptionSelected(n);
    }
}
