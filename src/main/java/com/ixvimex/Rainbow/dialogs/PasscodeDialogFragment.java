/*
 * Lets the user turn a passcode on or off and type it twice. When the view is built, both fields
 * are filled with myApp.getOldPassword(), and the result of myApp.h() decides which marker shows
 * and the starting value of passcodeEnabled. The yes and no buttons only flip the markers and that
 * flag. The confirm listener reads the flag and the fields, calls the callback and dismisses. The
 * callback must be set with setmCallback before the user confirms, or the choice is not reported.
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
import com.ixvimex.Rainbow.myApp;

public class PasscodeDialogFragment extends DialogFragment {

    /**
     * Read by PasscodeConfirmListener: when it is false, confirming reports onDecided(false)
     * without checking the fields.
     */
    boolean passcodeEnabled;

    TextView passcodeInput;
    TextView repasscodeInput;

    View noIndicator;
    View yesIndicator;

    /**
     * onPasscodeEntered runs only when both fields hold the same non-blank text, and
     * onDecided(true) follows it.
     */
    public interface PasscodeCallback {
        void onPasscodeEntered(String passcode);
        void onDecided(boolean enabled);
    }
    PasscodeCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = 0;

        setStyle(style, theme);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_passcode_dialog, container);

        this.passcodeInput = (TextView) rootView.findViewById(R.id.passcodeText);
        this.repasscodeInput = (TextView) rootView.findViewById(R.id.repasscodeText);

        this.passcodeInput.setText(myApp.getOldPassword());
        this.repasscodeInput.setText(myApp.getOldPassword());

        this.noIndicator = rootView.findViewById(R.id.noLineView);
        // Both markers start hidden, so that exactly one is visible after the check below.
        this.noIndicator.setVisibility(View.INVISIBLE);

        this.yesIndicator = rootView.findViewById(R.id.yesLineView);
        this.yesIndicator.setVisibility(View.INVISIBLE);

        if(myApp.h())
        {
            (this.yesIndicator).setVisibility(View.VISIBLE);
        }
        else
        {
            (this.noIndicator).setVisibility(View.VISIBLE);
        }

        this.passcodeEnabled = myApp.h();

        Button cButton = (Button) rootView.findViewById(R.id.cancelBtn);
        // The button with id cancelBtn carries the confirm listener, so pressing it validates and
        // reports rather than just closing.
        cButton.setOnClickListener(new PasscodeConfirmListener(this));

        Button yesNo = (Button) rootView.findViewById(R.id.yesPasscodeBtn);
        yesNo.setOnClickListener(new EnablePasscodeListener(this));

        yesNo = (Button) rootView.findViewById(R.id.noPasscodeBtn);
        yesNo.setOnClickListener(new DisablePasscodeListener(this));

        // With back and outside taps blocked, the confirm path is the only way out of the dialog.
        this.setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return rootView;
    }

    public PasscodeDialogFragment(){
        super();
    }

    public void setmCallback(PasscodeCallback c){
        this.callback = c;
    }
}
