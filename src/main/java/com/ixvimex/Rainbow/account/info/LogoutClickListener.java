/*
 * Logs the user out on click. It replaces the stored account with a blank AccountInfo and saves
 * it. It then resets the first connected credential of the service stored under "smartCloud" and
 * marks that service disconnected. Finally it tells the root activity.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.smartCloudCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.menu.account.AccountInfo;

class LogoutClickListener implements View.OnClickListener {

    final AccountInfoFragment fragment;

    LogoutClickListener(final AccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        myApp.accountInfo = new AccountInfo();
        myApp.saveAccountInfo();
        final genericCredentialBO bo = myApp.getServicesCredentials().get("smartCloud");
        smartCloudCredentialObj obj =
                (smartCloudCredentialObj) bo.getConnectedList().get(0);
        obj.reset();
        bo.setConnected(false);
        fragment.rootActivity.onLoggedOut();
    }
}
