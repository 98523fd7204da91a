package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

class DatePrefChoiceListener implements DialogInterface.OnClickListener {
    final DatePrefsFragment fragment;
    final int position;

    DatePrefChoiceListener(DatePrefsFragment datePrefsFragment, int pos) {
        fragment = datePrefsFragment;
        position = pos;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        if (this.position == 0) {
            fragment.prefs.groupMode = i;
        } else if (this.position == 1) {
            fragment.prefs.dateFormatIndex = i;
        } else {
            fragment.prefs.dateOnly = i;
        }
    }
}
