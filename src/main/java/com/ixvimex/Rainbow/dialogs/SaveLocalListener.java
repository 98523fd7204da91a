/*
 * Handles the local button: if at least one file is marked, it closes the dialog and reports
 * onResult(false); otherwise hasSelection shows a toast and the dialog stays open.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class SaveLocalListener implements View.OnClickListener{
    final SharedFilesDialogFragment dialog;

    SaveLocalListener(SharedFilesDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(this.dialog.hasSelection()) {
            this.dialog.dismiss();
            if (this.dialog.callback != null) {
                this.dialog.callback.onResult(false);
            }
        }
    }

}
