/*
 * Offers day-based extensions in a non-cancelable dialog with rows for cancel, 1 day, 7 days and
 * 30 days. Each row is bound to a listener that holds this dialog. The duration rows report their
 * day count through callback and then dismiss; the row with id sub1month reports 30.
 */
package com.ixvimex.Rainbow.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvimex.Rainbow.R;

public class ExtendShareFileDialog extends InfoDialogFragment {
    public String message = "";
    /**
     * Read by the row listeners; when null, choosing a duration only closes the dialog.
     */
    ExtendShareFileOptionListener callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_extend_share_file, container);
        ((LinearLayout) view.findViewById(R.id.cancelDialogLayout)).setOnClickListener(new ExtendFileCancelListener(this));
        ((LinearLayout) view.findViewById(R.id.sub1month)).setOnClickListener(new ExtendFile30DaysListener(this));
        ((LinearLayout) view.findViewById(R.id.sub1day)).setOnClickListener(new ExtendFileOneDayListener(this));
        ((LinearLayout) view.findViewById(R.id.sub1week)).setOnClickListener(new ExtendFileOneWeekListener(this));

        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    public void setmCallback(ExtendShareFileOptionListener callback) {
        this.callback = callback;
    }

    /**
     * Receives the count in days, unlike ExtendShareDialog, whose listener receives months.
     */
    public interface ExtendShareFileOptionListener {
        void onOptionSelected(int days);
    }
}
