/*
 * Asks the user to confirm or cancel by showing a title and a text in a transparent window with
 * two buttons. The button listeners dismiss the dialog and then call onConfirm or onCancel. The
 * title, text and cancel setting are read only in onCreateView, so their setters must be called
 * before the dialog is shown. By default back and outside taps are blocked; setCanCancel(true)
 * leaves the dialog cancelable, and leaving it that way calls neither callback method.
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
import com.ixvimex.Rainbow.RTextView;

public class YesNoDialogFragment extends DialogFragment {

    private String dialogTitle;
    private String textDescription;
    private String hintText;
    private boolean canCancel = false; // Allows canceling (dismissing) the dialog -as long you press back button.

    public interface YesNoCallback {
        void onConfirm();
        void onCancel();
    }
    /**
     * Null until setmCallback is called; the button listeners check for null, and without a
     * callback they only dismiss.
     */
    YesNoCallback callback;

    protected String getTitle()
    {
        return this.dialogTitle;
    }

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

        View rootView = inflater.inflate(R.layout.fragment_yesno_dialog, container);

        // The title view in this layout must be an RTextView, or the cast fails.
        RTextView dialogTitle = (RTextView) rootView.findViewById(R.id.dialogTitle);
        dialogTitle.setText(this.getTitle());

        // Cancel button
        Button cButton = (Button) rootView.findViewById(R.id.cancelDialogBtn);
        cButton.setOnClickListener(new CancelYesNoListener(this));

        // Save button
        Button sButton = (Button) rootView.findViewById(R.id.saveDialogBtn);
        sButton.setOnClickListener(new ConfirmYesNoListener(this));

        TextView dialogText = (TextView) rootView.findViewById(R.id.dialogText);
        dialogText.setText(this.textDescription);

        // When canCancel is true, setCancelable is not called, which keeps the dialog's default
        // cancelable state and lets back close it.
        if(!this.canCancel)
        {
            this.setCancelable(false);
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return rootView;
    }

    // Setters
    public void setmCallback(YesNoCallback c){
        this.callback = c;
    }
    public void setTextDescription(String s){
        this.textDescription = s;
    }
    public void setTextDialog(String s){
        this.dialogTitle = s;
    }
    public void setCanCancel(boolean b){
        this.canCancel = b;
    }
    public void setTextHint(String s){this.hintText = s;}
}
