/*
 * Closes the ChangePasswordDialog on click and does nothing else; this listener hands no result to
 * any callback.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class DismissListener implements View.OnClickListener{
    final ChangePasswordDialog dialog;

    DismissListener(ChangePasswordDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismiss without save
        this.dialog.dismiss();
    }

}
