/*
 * Closes the share stats dialog, the only way out because the dialog is non-cancelable.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class StatsCancelListener implements View.OnClickListener {
    final ShareStatsDialog dialog;

    StatsCancelListener(ShareStatsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
