/*
 * Reports a one-year extension as 12 months to the ExtendShareDialog callback when one is set,
 * then dismisses the dialog in every case.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ExtendShareOneYearListener implements View.OnClickListener {
    final ExtendShareDialog dialog;

    ExtendShareOneYearListener(ExtendShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onOptionSelected(12);
        }
        dialog.dismiss();
    }
}
