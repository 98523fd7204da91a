/*
 * Base dialog that shows a title, an icon, a text and a close button in a title-less window with a
 * transparent background. Subclasses change the title, the icon and what closing does by
 * overriding getTitle, getIconResource and closeDialog. onCreateView reads these or wires them
 * when it builds the view. The description is copied into its text view only at that moment, so
 * setTextDescription must be called before the dialog is shown.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;

public class InfoDialogFragment extends DialogFragment {

    protected ImageView imageView;
    protected FrameLayout closeButtonLayout;
    protected String textDescription;

    protected String getTitle()
    {
        return "";
    }
    protected int getIconResource()
    {
        // A value of zero leaves the icon view with no background.
        return 0;
    }

    /**
     * Called by the close button's listener; subclasses extend it to run steps after the dismiss.
     */
    protected void closeDialog()
    {
        this.dismiss();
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

        View rootView = inflater.inflate(R.layout.fragment_dialog, container);

        TextView titleView = (TextView) rootView.findViewById(R.id.dialogTitle);
        titleView.setText(this.getTitle());
        this.imageView = (ImageView) rootView.findViewById(R.id.dialogImage);
        // The image view is kept in a field so that subclasses such as the progress dialog can
        // swap its picture later.
        this.imageView.setBackgroundResource(this.getIconResource());
        this.closeButtonLayout = (FrameLayout) rootView.findViewById(R.id.closeBtnLayout);
        Button b = (Button) rootView.findViewById(R.id.closeDialogBtn);
        b.setOnClickListener(new DialogCloseListener(this));
        TextView dialogText = (TextView) rootView.findViewById(R.id.dialogText);
        dialogText.setText(this.textDescription);
        // Back presses and outside taps do not close the dialog, so it goes away only through
        // closeDialog or a direct dismiss.
        this.setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return rootView;
    }

    public InfoDialogFragment(){
        super();
    }

    public void setTextDescription(String s){
        this.textDescription = s;
    }
}
