/*
 * Closes an ExtendShareDialog without calling its callback, so no month count is reported.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ExtendShareCancelListener implements View.OnClickListener {
    final ExtendShareDialog dialog;

    ExtendShareCancelListener(ExtendShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
