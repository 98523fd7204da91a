/*
 * Reports a one-year choice as 12 months to the SubscriptionDialog callback when one is set, then
 * dismisses the dialog in every case.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class SubscriptionOneYearListener implements View.OnClickListener {
    final SubscriptionDialog dialog;

    SubscriptionOneYearListener(SubscriptionDialog dialog) {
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
