package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

class SyncPrefCancelListener implements DialogInterface.OnClickListener {
    final SyncPreferencesFragment fragment;
    final int position;
    final int previous;

    SyncPrefCancelListener(SyncPreferencesFragment syncPreferencesFragment, int pos, int previousChoice) {
        fragment = syncPreferencesFragment;
        position = pos;
        previous = previousChoice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A pick is written into the settings at once, so Cancel puts back the choice the dialog
        // opened with.
        new SyncPrefChoiceListener(fragment, position).onClick(dialog, previous);
    }
}
