/*
 * Shows a non-cancelable, untitled passcode prompt with a single button, handled by
 * PasscodeCheckListener, which reads passcodeText and dismisses only on a match.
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
import android.widget.TextView;

import com.ixvimex.Rainbow.R;

public class CheckPasscodeDialog extends DialogFragment{
    /**
     * Package-visible so PasscodeCheckListener can read the entered text; null until onCreateView
     * runs.
     */
    TextView passcodeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkpasscode_dialog, container);
        passcodeText = (TextView) view.findViewById(R.id.inputText);
        Button check = (Button) view.findViewById(R.id.checkDialogBtn);

        check.setOnClickListener(new PasscodeCheckListener(this));

        // With no cancel button and cancelling disabled, the only way out is a passcode that
        // matches.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }
}
