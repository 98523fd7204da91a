/*
 * Item click listener for a SearchPageFragment. It ignores the row id and hands on only the tapped
 * position and row view.
 */
package com.ixvimex.Rainbow.filesearch;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a list tap, with its position, to SearchPageFragment.openItem.
 */
class FileClickListener implements AdapterView.OnItemClickListener {

    final SearchPageFragment f;

    FileClickListener(SearchPageFragment fragment) {
        f = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        f.openItem(i, view);
    }
}
