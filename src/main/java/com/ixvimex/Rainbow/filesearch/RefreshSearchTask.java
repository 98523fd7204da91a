package com.ixvimex.Rainbow.filesearch;

/**
 * Posted through a Handler so the search runs after onResume has returned.
 */
class RefreshSearchTask implements Runnable {

    final SearchPageFragment f;

    RefreshSearchTask(SearchPageFragment fragment) {
        f = fragment;
    }

    @Override
    public void run() {
        //have the query process the filter
        f.searchResults.runSearch();
    }
}
