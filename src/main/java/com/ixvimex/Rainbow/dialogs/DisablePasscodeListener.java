/*
 * Switches the passcode dialog to the disabled choice: it shows the "no" marker, hides the "yes"
 * marker, empties both passcode fields and clears the enabled flag that the confirm button reads
 * later.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class DisablePasscodeListener implements View.OnClickListener{
    final PasscodeDialogFragment dialog;

    DisablePasscodeListener(PasscodeDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Switch indicators
        this.dialog.noIndicator.setVisibility(View.VISIBLE);
        this.dialog.yesIndicator.setVisibility(View.INVISIBLE);

        // Clear passcode fields
        this.dialog.passcodeInput.setText("");
        this.dialog.repasscodeInput.setText("");

        // Set this status
        this.dialog.passcodeEnabled = false;
    }

}
