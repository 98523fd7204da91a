/*
 * Switches the passcode dialog to the enabled choice by showing the "yes" marker and hiding the
 * "no" marker, then sets the flag the confirm button checks.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class EnablePasscodeListener implements View.OnClickListener{
    final PasscodeDialogFragment dialog;

    EnablePasscodeListener(PasscodeDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Switch indicators
        this.dialog.yesIndicator.setVisibility(View.VISIBLE);
        this.dialog.noIndicator.setVisibility(View.INVISIBLE);

        // Save this status
        this.dialog.passcodeEnabled = true;

    }

}
