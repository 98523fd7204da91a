package com.ixvimex.Rainbow.dialogs;

import android.view.View;
import android.widget.Toast;

/**
 * Confirm handler; a rejected entry shows a toast and leaves the dialog open with no callback.
 */
class PasscodeConfirmListener implements View.OnClickListener{
    final PasscodeDialogFragment dialog;

    PasscodeConfirmListener(PasscodeDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // If passcode stuff is not enabled, just proceed. The user disabled it.
        if(!this.dialog.passcodeEnabled)
        {
            if (this.dialog.callback != null) {
                this.dialog.callback.onDecided(false);
            }
            this.dialog.dismiss();
            return;
        }

        // Check if both fields have the same non-empty text.
        if ((this.dialog.passcodeInput.getText().toString().trim().length() == 0)
        ||(!this.dialog.passcodeInput.getText().toString().equals(this.dialog.repasscodeInput.getText().toString())))
        {
            Toast.makeText(this.dialog.getActivity(), "Please type the same passcode in both boxes!", Toast.LENGTH_LONG).show();
        }

        // If all is good, save the passcode and proceed.
        else
        {
            // onPasscodeEntered always runs before onDecided(true).
            if (this.dialog.callback != null) {
                this.dialog.callback.onPasscodeEntered(this.dialog.passcodeInput.getText().toString());
            }
            if (this.dialog.callback != null) {
                this.dialog.callback.onDecided(true);
            }
            this.dialog.dismiss();
        }
    }

}
