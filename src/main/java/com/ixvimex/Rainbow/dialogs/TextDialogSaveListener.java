/*
 * Closes the text dialog, then sends the entered text, untrimmed and possibly empty, to its
 * callback when one is set.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class TextDialogSaveListener implements View.OnClickListener {
    final TextInputDialog dialog;

    TextDialogSaveListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onTextSaved(dialog.input.getText().toString());
        }
    }
}
