/*
 * Click handler that passes each click to the owning BackupListFragment's onFragmentReady, which
 * opens the source account selection screen.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.view.View;

class AddBackupClickListener implements View.OnClickListener {

    final BackupListFragment fragment;

    AddBackupClickListener(BackupListFragment f) {
        this.fragment =f;
    }

    @Override
    public void onClick(View view) {
        fragment.onFragmentReady();
    }
}
