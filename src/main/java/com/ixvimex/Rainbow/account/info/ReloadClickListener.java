/*
 * On click, opens the cloud-upgrade dialog through the account-info fragment, whichever view was
 * clicked.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;

class ReloadClickListener implements View.OnClickListener  {

    final AccountInfoFragment fragment;

    ReloadClickListener(final AccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showCloudUpgradeDialog();

    }
}
