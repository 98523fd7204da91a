/*
 * Raises the share dialog's day count on each click and writes the new value into the given text
 * view.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;
import android.widget.TextView;

class DayPlusListener implements View.OnClickListener{
    final ShareDialogFragment dialog;
    final TextView valueView;

    DayPlusListener(ShareDialogFragment dialog, TextView valueView){
        this.dialog = dialog;
        this.valueView = valueView;
    }

    @Override
    public void onClick(View v) {
        ++this.dialog.days;
        // Past the top the count wraps to 0, so 10 plus one shows 0; the range stays 0 to 10.
        if(this.dialog.days > 10)
        {
            this.dialog.days = 0;
        }
        this.valueView.setText(this.dialog.days + "");
    }
}
