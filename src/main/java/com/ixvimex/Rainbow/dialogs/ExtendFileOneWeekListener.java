/*
 * Reports a one-week extension as 7 days to the ExtendShareFileDialog callback when one is set,
 * then dismisses the dialog either way.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ExtendFileOneWeekListener implements View.OnClickListener {
    final ExtendShareFileDialog dialog;

    ExtendFileOneWeekListener(ExtendShareFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onOptionSelected(7);
        }
        dialog.dismiss();
    }
}
