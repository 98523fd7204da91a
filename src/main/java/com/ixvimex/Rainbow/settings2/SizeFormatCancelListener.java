package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

class SizeFormatCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    SizeFormatCancelListener(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
