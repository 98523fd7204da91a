/*
 * Click handler that passes each click to the held FolderBrowseFragment's onNextClicked, keeping
 * that fragment for its whole life.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.view.View;

class BackupButtonClickListener implements View.OnClickListener {

    final FolderBrowseFragment fragment;

    BackupButtonClickListener(FolderBrowseFragment f) {
        this.fragment =f;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onNextClicked();
    }
}
