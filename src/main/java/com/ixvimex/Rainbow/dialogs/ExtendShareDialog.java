/*
 * Shows a non-cancelable dialog with a message and three tappable rows: cancel, one month and one
 * year. Each row gets its own listener holding this dialog. The two month rows pass 1 or 12 to
 * callback before dismissing.
 */
package com.ixvimex.Rainbow.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;

public class ExtendShareDialog extends InfoDialogFragment {
    /**
     * Copied into the text view only when the view is created, so it must be set before showing;
     * later changes are not displayed.
     */
    public String message = "";
    /**
     * Read directly by the row listeners; when null, choosing a row just closes the dialog.
     */
    ExtendShareOptionListener callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_extend_share, container);
        ((TextView) view.findViewById(R.id.dialogText)).setText(message);
        ((LinearLayout) view.findViewById(R.id.cancelDialogLayout)).setOnClickListener(new ExtendShareCancelListener(this));
        ((LinearLayout) view.findViewById(R.id.sub1month)).setOnClickListener(new ExtendShareOneMonthListener(this));
        ((LinearLayout) view.findViewById(R.id.sub1year)).setOnClickListener(new ExtendShareOneYearListener(this));

        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    public void setmCallback(ExtendShareOptionListener callback) {
        this.callback = callback;
    }

    public interface ExtendShareOptionListener {
        void onOptionSelected(int months);
    }
}
