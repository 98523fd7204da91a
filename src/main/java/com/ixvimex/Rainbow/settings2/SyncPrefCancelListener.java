package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

class SyncPrefCancelListener implements DialogInterface.OnClickListener {
    final SyncPreferencesFragment fragment;

    SyncPrefCancelListener(SyncPreferencesFragment syncPreferencesFragment) {
        fragment = syncPreferencesFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
