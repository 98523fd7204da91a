/*
 * Reports a one-month choice (value 1) to the SubscriptionDialog callback when one is set, then
 * dismisses the dialog either way.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class SubscriptionOneMonthListener implements View.OnClickListener {
    final SubscriptionDialog dialog;

    SubscriptionOneMonthListener(SubscriptionDialog dialog) {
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
