/*
 * Collects how long a share should last, as hours from 0 to 24 and days from 0 to 10, plus an
 * optional password. The hours and days fields live here; the four plus and minus listeners change
 * them and each writes the new value into its text view. ShareSaveListener checks the password
 * length and refuses a zero duration before it dismisses and passes the values to the callback.
 * ShareCancelListener passes false and zeros.
 */
package com.ixvimex.Rainbow.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Both counts start at 0, so a save made without pressing any plus or minus button is refused.
     */
    int hours = 0, days = 0;

    public interface ShareCallback {
        void onShareConfirmed(boolean enabled, int hours, int days, String passcode);
    }
    /**
     * Stays null unless setmCallback is called; the listeners then close the dialog without
     * reporting anything.
     */
    ShareCallback callback;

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

        View rootView = inflater.inflate(R.layout.fragment_share_dialog, container);

        TextView hourText = (TextView) rootView.findViewById(R.id.hourText);
        TextView dayText = (TextView) rootView.findViewById(R.id.dayText);
        EditText passcodeText = (EditText) rootView.findViewById(R.id.passcodeField);
        passcodeText.setText("");


        ImageButton plusBtn = (ImageButton) rootView.findViewById(R.id.plusHourBtn);
        plusBtn.setOnClickListener(new HourPlusListener(this, hourText));

        ImageButton minusBtn = (ImageButton) rootView.findViewById(R.id.minusHourBtn);
        minusBtn.setOnClickListener(new HourMinusListener(this, hourText));

        plusBtn = (ImageButton) rootView.findViewById(R.id.plusDayBtn);
        plusBtn.setOnClickListener(new DayPlusListener(this, dayText));

        minusBtn = (ImageButton) rootView.findViewById(R.id.minusDayBtn);
        minusBtn.setOnClickListener(new DayMinusListener(this, dayText));

        // Cancel button
        Button cButton = (Button) rootView.findViewById(R.id.cancelDialogBtn);
        cButton.setOnClickListener(new ShareCancelListener(this));

        // Save button
        Button sButton = (Button) rootView.findViewById(R.id.saveDialogBtn);
        // The save listener gets the field itself, so it reads the password text at the moment of
        // the click.
        sButton.setOnClickListener(new ShareSaveListener(this, passcodeText));

        return rootView;
    }

    public ShareDialogFragment(){
        super();
    }

    public void setmCallback(ShareCallback c){
        this.callback = c;
    }
}
