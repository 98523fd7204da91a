/*
 * Reports one month (value 1) to the ExtendShareDialog callback when one is set, then dismisses
 * the dialog either way.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ExtendShareOneMonthListener implements View.OnClickListener {
    final ExtendShareDialog dialog;

    ExtendShareOneMonthListener(ExtendShareDialog dialog) {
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
