/*
 * Passes the old and new passwords from ChangePasswordDialog to the fragment's shareFile, reaching
 * the fragment through the ShareClickListener that created it.
 */
package com.ixvimex.Rainbow.account.info;

import com.ixvimex.Rainbow.dialogs.ChangePasswordDialog;

class ShareListener implements ChangePasswordDialog.OnPasswordChangeListener {

    final ShareClickListener clickListener;

    ShareListener(final ShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPasswordChanged(String oldPassword, String newPassword) {
        clickListener.fragment.shareFile(oldPassword, newPassword);
    }
}
