/*
 * On OK, calls myApp.savePreferences for the unit already written by the choice listener, then
 * rebuilds the settings rows and adapter so the size row shows it.
 */
package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

import com.ixvimex.Rainbow.myApp;

class SizeFormatOkListener implements DialogInterface.OnClickListener {

    final SettingsFragment fragment;

    SizeFormatOkListener(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        myApp.savePreferences();
        fragment.items.clear();
        fragment.loadItems();
        fragment.setupAdapter();
    }
}
