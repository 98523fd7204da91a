/*
 * Handles the cloud button: if at least one file is marked, it closes the dialog and reports
 * onResult(true); otherwise hasSelection shows a toast and the dialog stays open.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class SaveCloudListener implements View.OnClickListener{
    final SharedFilesDialogFragment dialog;

    SaveCloudListener(SharedFilesDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(this.dialog.hasSelection()) {
            this.dialog.dismiss();
            if (this.dialog.callback != null) {
                this.dialog.callback.onResult(true);
            }
        }
    }

}
