/*
 * Reports a one-day extension (value 1) to the ExtendShareFileDialog callback when one is set,
 * then dismisses the dialog in either case.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ExtendFileOneDayListener implements View.OnClickListener {
    final ExtendShareFileDialog dialog;

    ExtendFileOneDayListener(ExtendShareFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onOptionSelected(1);
        }
        dialog.dismiss();
    }
}
