/*
 * Shows a non-cancelable, untitled dialog with a title, a description, a hinted text field, and
 * cancel and save buttons. The title, description and hint are set through setters before showing
 * and copied into the views in onCreateView. Save passes the raw field text to callback through
 * TextDialogSaveListener.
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
import android.widget.TextView;

import com.ixvimex.Rainbow.R;

public class TextInputDialog extends DialogFragment {
    /**
     * Null until their setters run. Each is read only once, when the view is created, so later
     * changes do not update a dialog already shown.
     */
    private String description, title, hint;
    /**
     * Read by TextDialogSaveListener after the dialog has been dismissed.
     */
    EditText input;

    public interface TextSavedListener {
        void onTextSaved(String text);
    }
    TextSavedListener callback;

    /**
     * Protected so subclasses can supply a different title; onCreateView reads the title only
     * through this method.
     */
    protected String getTitle() {
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies when the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_dialog, container);
        input = (EditText) view.findViewById(R.id.inputText);
        input.setHint(hint);

        TextView dialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
        dialogTitle.setText(getTitle());
        Button cancel = (Button) view.findViewById(R.id.cancelDialogBtn);
        Button save = (Button) view.findViewById(R.id.saveDialogBtn);

        cancel.setOnClickListener(new TextDialogCancelListener(this));
        save.setOnClickListener(new TextDialogSaveListener(this));

        TextView mDescription = (TextView) view.findViewById(R.id.dialogText);
        mDescription.setText(description);

        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    public void setTextDescription(String description) {
        this.description = description;
    }

    public void setTextDialog(String title) {
        this.title = title;
    }

    public void setTextHint(String hint) {
        this.hint = hint;
    }

    public void setmCallback(TextSavedListener callback) {
        this.callback = callback;
    }
}
