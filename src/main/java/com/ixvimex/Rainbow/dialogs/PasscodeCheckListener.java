/*
 * Compares the text in CheckPasscodeDialog with myApp.getOldPassword() and closes the dialog only
 * on an exact match.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;
import android.widget.Toast;

import com.ixvimex.Rainbow.myApp;

class PasscodeCheckListener implements View.OnClickListener {
    final CheckPasscodeDialog dialog;

    PasscodeCheckListener(CheckPasscodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The comparison is case-sensitive and untrimmed, so " 1234" does not equal "1234". A null
        // stored value makes equals return false.
        if (dialog.passcodeText.getText().toString().equals(myApp.getOldPassword())) {
            dialog.dismiss();
        } else {
            Toast.makeText(dialog.getActivity(), "Wrong passcode", Toast.LENGTH_SHORT).show();
        }
    }
}
