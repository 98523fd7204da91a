/*
 * Checks the registration form in a fixed order (name, email, password match, password non-empty)
 * and shows a short toast for the first check that fails. Only when all checks pass does it call
 * submitRegistration on NewAccountFragment.
 */
package com.ixvimex.Rainbow.menu.account;

import android.view.View;
import android.widget.Toast;

import app.codec.strings.Codec;

class NewAccountClickListener implements View.OnClickListener {

    final NewAccountFragment parent;

    NewAccountClickListener(NewAccountFragment f) {
        parent = f;
    }

    @Override
    public void onClick(View v) {
        if (parent.nameEdit.getText().toString().trim().length() == 0) {
            Toast.makeText(parent.getActivity(), Codec.decode(-22332549043341L), Toast.LENGTH_SHORT).show();
        }
        else if (parent.emailEdit.getText().toString().trim().length() == 0) {
            Toast.makeText(parent.getActivity(), Codec.decode(-22418448389261L), Toast.LENGTH_SHORT).show();
        }
        else if (!parent.passwordEdit.getText().toString().equals(parent.password2Edit.getText().toString())) {
            Toast.makeText(parent.getActivity(), Codec.decode(-22512937669773L), Toast.LENGTH_SHORT).show();
        }
        else if (parent.passwordEdit.getText().toString().trim().length() == 0) {
            Toast.makeText(parent.getActivity(), Codec.decode(-22646081655949L), Toast.LENGTH_SHORT).show();
        }
        else {
            parent.submitRegistration();
        }
    }
}
