/*
 * On OK, calls myApp.savePreferences for the choices already written, then clears and reloads the
 * fragment's rows and adapter so they show the new values.
 */
package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

import com.ixvimex.Rainbow.myApp;

class SyncPrefOkListener implements DialogInterface.OnClickListener {

    final SyncPreferencesFragment fragment;

    SyncPrefOkListener(SyncPreferencesFragment syncPreferencesFragment) {
        fragment = syncPreferencesFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        myApp.savePreferences();
        fragment.items.clear();
        fragment.loadItems();
        fragment.setupAdapter();
    }
}
