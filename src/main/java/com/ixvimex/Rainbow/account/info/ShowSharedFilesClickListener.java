/*
 * On each click, opens a new SharedFileFragment through the account-info fragment's showFragment,
 * so the shared-file list is loaded again every time.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;

class ShowSharedFilesClickListener implements View.OnClickListener {

    final AccountInfoFragment fragment;

    ShowSharedFilesClickListener(final AccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final SharedFileFragment sharedFileFragment = new SharedFileFragment();
        fragment.showFragment(sharedFileFragment);
    }
}
