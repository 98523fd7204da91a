/*
 * Writes the option picked in a sync dialog straight into the fragment's settings: row 0 sets
 * filterMode, 1 sets flags, 2 sets viewMode, and any other row sets enabled, each to the chosen
 * index. SyncPrefCancelListener reuses this class to write back the earlier value.
 */
package com.ixvimex.Rainbow.settings2;

import android.content.DialogInterface;

class SyncPrefChoiceListener implements DialogInterface.OnClickListener {
    final SyncPreferencesFragment fragment;
    final int position;

    SyncPrefChoiceListener(SyncPreferencesFragment syncPreferencesFragment, int pos) {
        fragment = syncPreferencesFragment;
        position = pos;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        if (position == 0) {
            fragment.settings.filterMode = i;
        } else if (position == 1) {
            fragment.settings.flags = i;
        } else if (position == 2) {
            fragment.settings.viewMode = i;
        } else {
            fragment.settings.enabled = i;
        }
    }
}
