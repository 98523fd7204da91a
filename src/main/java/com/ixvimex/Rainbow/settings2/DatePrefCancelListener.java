package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

class DatePrefCancelListener implements DialogInterface.OnClickListener {
    final DatePrefsFragment fragment;

    DatePrefCancelListener(DatePrefsFragment datePrefsFragment) {
        fragment = datePrefsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
