/*
 * Forwards a tap on a row of the file list to the fragment's openItem, passing the row position
 * and its view.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    final SelectFilesFragment fragment;

    FileItemClickListener(SelectFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        fragment.openItem(position, view);
    }
}
