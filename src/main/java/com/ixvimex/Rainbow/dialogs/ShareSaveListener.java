package com.ixvimex.Rainbow.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvimex.Rainbow.myApp;

class ShareSaveListener implements View.OnClickListener{
    final ShareDialogFragment dialog;
    final EditText passcodeField; // The text field that contains the password -if any

    ShareSaveListener(ShareDialogFragment dialog, EditText passcodeField){
        this.dialog = dialog;
        this.passcodeField = passcodeField;
    }

    @Override
    public void onClick(View v) {

        // A non-empty password must be at least 3 chars long.
        if ((this.passcodeField.getText().length() > 0) && (this.passcodeField.getText().length() < 3))
        {
            Toast.makeText(myApp.getAppContext(), "The length of the password must be larger than 2 characters", Toast.LENGTH_LONG).show();
            return;
        }

        // Don't bother if both days and hours are zero.
        if((this.dialog.hours <= 0)&&(this.dialog.days <= 0))
        {
            Toast.makeText(myApp.getAppContext(), "Please give a non zero value", Toast.LENGTH_LONG).show();
            return;
        }

        // Dismiss with save
        this.dialog.dismiss();
        if (this.dialog.callback != null) {
            this.dialog.callback.onShareConfirmed(true, this.dialog.hours, this.dialog.days, this.passcodeField.getText().toString());
        }
    }

}
