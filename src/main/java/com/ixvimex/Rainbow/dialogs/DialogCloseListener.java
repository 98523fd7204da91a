/*
 * Routes the close button click to the info dialog's closeDialog, so a subclass that overrides it
 * also runs its extra steps.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class DialogCloseListener implements View.OnClickListener{
    final InfoDialogFragment dialog;

    DialogCloseListener(InfoDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.closeDialog();
    }
}
