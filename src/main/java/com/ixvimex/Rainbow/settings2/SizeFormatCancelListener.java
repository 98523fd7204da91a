package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

class SizeFormatCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final int previous;

    SizeFormatCancelListener(SettingsFragment settingsFragment, int previousUnit) {
        fragment = settingsFragment;
        previous = previousUnit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A pick is written into prefs at once, so Cancel puts back the unit the dialog opened with.
        fragment.prefs.sizeUnit = previous;
    }
}
