/*
 * On click, opens the account-upgrade dialog through the account-info fragment; it does nothing
 * else.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final AccountInfoFragment fragment;

    RefreshClickListener(final AccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showAccountUpgradeDialog();


    }
}
