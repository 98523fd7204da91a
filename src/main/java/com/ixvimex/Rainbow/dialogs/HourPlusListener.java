/*
 * Raises the share dialog's hour count on each click and writes the new value into the given text
 * view.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;
import android.widget.TextView;

class HourPlusListener implements View.OnClickListener{
    final ShareDialogFragment dialog;
    final TextView valueView;

    HourPlusListener(ShareDialogFragment dialog, TextView textView){
        this.dialog = dialog;
        this.valueView = textView;
    }

    @Override
    public void onClick(View v) {
        ++this.dialog.hours;
        // Past the top the count wraps to 0, so 24 plus one shows 0; the range stays 0 to 24.
        if(this.dialog.hours > 24)
        {
            this.dialog.hours = 0;
        }
        this.valueView.setText(this.dialog.hours + "");
    }
}
