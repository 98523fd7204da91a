/*
 * Closes a SubscriptionDialog without calling its callback, so no plan length is reported.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class SubscriptionCancelListener implements View.OnClickListener {
    final SubscriptionDialog dialog;

    SubscriptionCancelListener(SubscriptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
