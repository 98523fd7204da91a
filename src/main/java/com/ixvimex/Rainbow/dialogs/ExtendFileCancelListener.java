/*
 * Closes an ExtendShareFileDialog without calling its callback, so no duration is reported.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ExtendFileCancelListener implements View.OnClickListener {
    final ExtendShareFileDialog dialog;

    ExtendFileCancelListener(ExtendShareFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
