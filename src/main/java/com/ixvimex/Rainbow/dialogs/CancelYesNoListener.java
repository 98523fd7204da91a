/*
 * Handles the cancel button of a YesNoDialogFragment: it closes the dialog first, then reports
 * onCancel to the callback if one was set.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class CancelYesNoListener implements View.OnClickListener{
    final YesNoDialogFragment dialog;

    CancelYesNoListener(YesNoDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismiss without save
        this.dialog.dismiss();
        if (this.dialog.callback != null) {
            this.dialog.callback.onCancel();
        }
    }
}
