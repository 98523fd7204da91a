/*
 * Closes the share dialog and reports a declined share as onShareConfirmed(false, 0, 0, "") when a
 * callback is set, so one callback method covers both outcomes.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ShareCancelListener implements View.OnClickListener{
    final ShareDialogFragment dialog;

    ShareCancelListener(ShareDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismiss without save
        this.dialog.dismiss();
        if (this.dialog.callback != null) {
            this.dialog.callback.onShareConfirmed(false, 0, 0, "");
        }
    }

}
