/*
 * Lowers the share dialog's hour count on each click and writes the new value into the given text
 * view.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;
import android.widget.TextView;

class HourMinusListener implements View.OnClickListener{
    final ShareDialogFragment dialog;
    final TextView valueView;

    HourMinusListener(ShareDialogFragment dialog, TextView valueView){
        this.dialog = dialog;
        this.valueView = valueView;
    }

    @Override
    public void onClick(View v) {
        --this.dialog.hours;
        // Below zero the count wraps to the top, so 0 minus one shows 24; the range stays 0 to 24.
        if(this.dialog.hours < 0)
        {
            this.dialog.hours = 24;
        }
        this.valueView.setText(this.dialog.hours + "");
    }
}
