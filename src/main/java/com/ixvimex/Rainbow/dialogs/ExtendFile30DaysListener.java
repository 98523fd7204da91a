/*
 * Reports a 30-day extension to the ExtendShareFileDialog callback, if one is set, then closes the
 * dialog.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ExtendFile30DaysListener implements View.OnClickListener {
    final ExtendShareFileDialog dialog;

    ExtendFile30DaysListener(ExtendShareFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onOptionSelected(30);
        }
        // Dismisses even when no callback is set.
        dialog.dismiss();
    }
}
