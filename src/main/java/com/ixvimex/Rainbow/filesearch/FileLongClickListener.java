/*
 * Handles long presses in the search list. A position inside the results whose isDirectory flag is
 * false goes to the fragment's isDraggable, which decides whether the press is consumed. Any other
 * position returns false.
 */
package com.ixvimex.Rainbow.filesearch;

import android.view.View;
import android.widget.AdapterView;

class FileLongClickListener implements AdapterView.OnItemLongClickListener {

    final SearchPageFragment f;

    FileLongClickListener(SearchPageFragment fragment) {
        f = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The size check runs before get, so an index past the end returns false instead of
        // throwing.
        if ((i < f.searchResults.results.size()) &&
                (!f.searchResults.results.get(i).fileDetails.isDirectory)) {
            return f.isDraggable(i);
        } else
            return false;
    }
}
