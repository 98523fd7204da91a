package com.ixvimex.Rainbow.filesearch;

/**
 * Posted through a Handler so the search runs after onResume has returned.
 */
class RefreshSearchTask implements Runnable {

    final SearchFragment2 f;

    RefreshSearchTask(SearchFragment2 fragment) {
        f = fragment;
    }

    @Override
    public void run() {
        //have the query process the filter
        f.searchResults.runSearch();
    }
}
