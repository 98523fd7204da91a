package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

class DatePrefCancelListener implements DialogInterface.OnClickListener {
    final DatePrefsFragment fragment;
    final int position;
    final int previous;

    DatePrefCancelListener(DatePrefsFragment datePrefsFragment, int pos, int previousChoice) {
        fragment = datePrefsFragment;
        position = pos;
        previous = previousChoice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A pick is written into prefs at once, so Cancel puts back the choice the dialog opened with.
        new DatePrefChoiceListener(fragment, position).onClick(dialog, previous);
    }
}
