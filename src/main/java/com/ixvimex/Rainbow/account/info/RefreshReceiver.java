/*
 * On every broadcast, asks the account-info fragment to refresh its account data, without reading
 * the intent.
 */
package com.ixvimex.Rainbow.account.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {

    final AccountInfoFragment fragment;

    RefreshReceiver(final AccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshAccountInfo();
    }
}
