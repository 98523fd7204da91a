/*
 * Closes a TextInputDialog without passing its text to the callback.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class TextDialogCancelListener implements View.OnClickListener {
    final TextInputDialog dialog;

    TextDialogCancelListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
