/*
 * Lowers the share dialog's day count on each click and writes the new value into the given text
 * view.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;
import android.widget.TextView;

class DayMinusListener implements View.OnClickListener{
    final ShareDialogFragment dialog;
    final TextView valueView;

    DayMinusListener(ShareDialogFragment dialog, TextView valueView){
        this.dialog = dialog;
        this.valueView = valueView;
    }

    @Override
    public void onClick(View v) {
        --this.dialog.days;
        // Below zero the count wraps to the top, so 0 minus one shows 10; the range stays 0 to 10.
        if(this.dialog.days < 0)
        {
            this.dialog.days = 10;
        }
        this.valueView.setText(this.dialog.days + "");
    }
}
