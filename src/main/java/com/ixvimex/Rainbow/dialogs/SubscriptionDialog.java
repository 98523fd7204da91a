/*
 * Presents subscription lengths in a non-cancelable dialog with cancel, 1, 6 and 12 month rows,
 * each bound to a listener holding this dialog. Choosing a length reports the month count through
 * callback and dismisses; cancel only dismisses.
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

public class SubscriptionDialog extends InfoDialogFragment {
    /**
     * Read directly by the row listeners; when it is left null, a choice just closes the dialog.
     */
    SubscriptionOptionListener callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_dialog, container);
        ((LinearLayout) view.findViewById(R.id.cancelDialogLayout)).setOnClickListener(new SubscriptionCancelListener(this));
        ((LinearLayout) view.findViewById(R.id.sub1month)).setOnClickListener(new SubscriptionOneMonthListener(this));
        ((LinearLayout) view.findViewById(R.id.sub6months)).setOnClickListener(new Subscription6MonthsListener(this));
        ((LinearLayout) view.findViewById(R.id.sub1year)).setOnClickListener(new SubscriptionOneYearListener(this));

        // Back presses and outside touches are ignored, so the cancel row is the way to leave
        // without choosing.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    public void setmCallback(SubscriptionOptionListener callback) {
        this.callback = callback;
    }

    public interface SubscriptionOptionListener {
        void onOptionSelected(int months);
    }
}
