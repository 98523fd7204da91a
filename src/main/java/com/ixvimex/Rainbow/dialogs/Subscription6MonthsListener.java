/*
 * Reports a six-month choice (value 6) to the SubscriptionDialog callback when one is set, then
 * dismisses the dialog either way.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class Subscription6MonthsListener implements View.OnClickListener {
    final SubscriptionDialog dialog;

    Subscription6MonthsListener(SubscriptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onOptionSelected(6);
        }
        dialog.dismiss();
    }
}
