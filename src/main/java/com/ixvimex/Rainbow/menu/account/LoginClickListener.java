/*
 * Checks the login form before sending. An email or password that is empty after trimming shows a
 * short toast and stops; only when both are filled does it call submitLogin on the owning
 * LoginFragment.
 */
package com.ixvimex.Rainbow.menu.account;

import android.view.View;
import android.widget.Toast;

import app.codec.strings.Codec;

class LoginClickListener implements View.OnClickListener {

    final LoginFragment parent;

    LoginClickListener(LoginFragment f) {
        parent = f;
    }

    @Override
    public void onClick(View v) {
        // Email is checked first, so with both fields blank only the email message appears.
        if (parent.emailEdit.getText().toString().trim().length() == 0) {
            Toast.makeText(parent.getActivity(), Codec.decode(-20721936307341L), Toast.LENGTH_SHORT).show();
        }
        else if (parent.passwordEdit.getText().toString().trim().length() == 0) {
            Toast.makeText(parent.getActivity(), Codec.decode(-20816425587853L), Toast.LENGTH_SHORT).show();
        }
        else {
            parent.submitLogin();
        }
    }
}
