/*
 * Shows an untitled, non-cancelable dialog with two password fields. The check button is wired to
 * PasswordChangeClickListener, which validates the fields and calls the callback. The cancel
 * button is wired to DismissListener.
 */
package com.ixvimex.Rainbow.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixvimex.Rainbow.R;

public class ChangePasswordDialog extends DialogFragment {
    /**
     * PasswordChangeClickListener reads these fields after the view exists, so they are null until
     * onCreateView runs.
     */
    EditText oldPasswordInput, newPasswordInput;
    /**
     * Stays null unless setmCallback is called; in that case the click listener skips notifying
     * and only dismisses.
     */
    OnPasswordChangeListener callback;

    public interface OnPasswordChangeListener {
        void onPasswordChanged(String oldPassword, String newPassword);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, so that the no-title style takes
        // effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_account_change_password, container);
        oldPasswordInput = (EditText) view.findViewById(R.id.oldPasswordEditText);
        newPasswordInput = (EditText) view.findViewById(R.id.newPasswordEditText);

        Button cancel,check;
        cancel = (Button) view.findViewById(R.id.cancelDialogBtn);
        check = (Button) view.findViewById(R.id.checkDialogBtn);

        cancel.setOnClickListener(new DismissListener(this));
        check.setOnClickListener(new PasswordChangeClickListener(this));

        // Back presses and outside touches do not close the dialog, so closing depends on the
        // button listeners.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    public void setmCallback(OnPasswordChangeListener callback) {
        this.callback = callback;
    }
}
