/*
 * Validates the two fields of ChangePasswordDialog; when they pass, it hands the trimmed old and
 * new passwords to the callback and then dismisses.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;
import android.widget.Toast;

class PasswordChangeClickListener implements View.OnClickListener {
    final ChangePasswordDialog dialog;

    PasswordChangeClickListener(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only input counts as empty, and the dialog stays open after the toast.
        if (dialog.oldPasswordInput.getText().toString().trim().length() == 0 ||
                dialog.newPasswordInput.getText().toString().trim().length() == 0) {
            Toast.makeText(dialog.getActivity(), "You need to enter both passwords!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared after trimming, so "abc " and "abc" count as the same password and are
        // rejected.
        if (dialog.oldPasswordInput.getText().toString().trim().equals(dialog.newPasswordInput.getText().toString().trim())) {
            Toast.makeText(dialog.getActivity(), "The new password shouldn't be the same with the old one!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialog.callback != null) {
            // Both values reach the callback already trimmed.
            dialog.callback.onPasswordChanged(dialog.oldPasswordInput.getText().toString().trim(), dialog.newPasswordInput.getText().toString().trim());
        }
        dialog.dismiss();
    }
}
