/*
 * Stores the picked option index as sizeUnit at once, 0 for "in KB" and 1 for "in MB"; saving
 * waits for OK.
 */
package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

class SizeFormatChoiceListener implements DialogInterface.OnClickListener {

    final SettingsFragment fragment;
    SizeFormatChoiceListener(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        fragment.prefs.sizeUnit = i;
    }
}
