/*
 * When a folder search finishes, shows the fragment's list and hands its results to the adapter if
 * there are any; otherwise hides the list and shows the empty-message text.
 */
package com.ixvimex.Rainbow.filesearch;

import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Search.callbacks.SearchDoneCallback;

class SearchResultsListener implements SearchDoneCallback {

    final SearchPageFragment f;

    SearchResultsListener(SearchPageFragment fragment) {
        f = fragment;
    }

    @Override
    public void onDone() {
        if (f.searchResults.results.size() > 0) {
            f.fileList.setVisibility(View.VISIBLE);
            f.noServiceText.setVisibility(View.GONE);
            f.adapter.setArray(f.searchResults.results);
            // The adapter was handed the list without a notice, so invalidating forces the rows to
            // be rebuilt from it.
            f.adapter.notifyDataSetInvalidated();
        } else {
            f.fileList.setVisibility(View.GONE);
            f.noServiceText.setVisibility(View.VISIBLE);
        }
    }
}
