/*
 * List item handler that passes the tapped position and row view to FolderBrowseFragment.openItem.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.view.View;
import android.widget.AdapterView;

class BackupItemClickListener implements AdapterView.OnItemClickListener {

    final FolderBrowseFragment fragment;

    BackupItemClickListener(FolderBrowseFragment f) {
        this.fragment =f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            this.fragment.openItem(position,view);
    }
}
