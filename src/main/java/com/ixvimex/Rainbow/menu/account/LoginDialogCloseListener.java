/*
 * When the welcome dialog shown after a successful login closes, tells first the application and
 * then the root activity that account data is loaded, reaching the activity through the response
 * listener's fragment.
 */
package com.ixvimex.Rainbow.menu.account;

import com.ixvimex.Rainbow.dialogs.WelcomeDialogFragment;
import com.ixvimex.Rainbow.myApp;

class LoginDialogCloseListener implements WelcomeDialogFragment.CloseCallback {

    final LoginResponseListener parent;

    LoginDialogCloseListener(LoginResponseListener l) {
        parent = l;
    }

    @Override
    public void onClose() {
        myApp.onAccountLoaded();
        parent.fragment.rootActivity.onAccountLoaded();
    }
}
