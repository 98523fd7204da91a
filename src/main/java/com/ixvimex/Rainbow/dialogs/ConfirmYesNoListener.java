/*
 * Handles the confirm button of a YesNoDialogFragment: it closes the dialog first, then reports
 * onConfirm to the callback if one was set.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ConfirmYesNoListener implements View.OnClickListener{
    final YesNoDialogFragment dialog;

    ConfirmYesNoListener(YesNoDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismiss and confirm
        this.dialog.dismiss();
        if (this.dialog.callback != null) {
            this.dialog.callback.onConfirm();
        }
    }

}
