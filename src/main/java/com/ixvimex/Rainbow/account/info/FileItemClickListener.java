/*
 * Records the tapped row in the fragment's selectedPosition and opens the list's context menu, so
 * onContextItemSelected acts on that row.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener implements AdapterView.OnItemClickListener {

    final SharedFileFragment fragment;

    FileItemClickListener(final SharedFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before the menu opens, because the menu handler reads this index.
        fragment.selectedPosition = position;
        fragment.fileList.showContextMenu();
    }
}
