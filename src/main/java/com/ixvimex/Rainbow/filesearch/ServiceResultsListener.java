/*
 * On search completion, shows the grouped list when the AllServicesSearch found at least one
 * service name, passing the results by service and the ordered names to the adapter and
 * invalidating it; with zero names the empty text shows instead.
 */
package com.ixvimex.Rainbow.filesearch;

import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Search.callbacks.SearchDoneCallback;
import com.ixvimex.Rainbow.HandleFiles.Search.query.AllServicesSearch;

class ServiceResultsListener implements SearchDoneCallback {

    final ServicesFragment f;

    ServiceResultsListener(ServicesFragment fragment) {
        f = fragment;
    }

    @Override
    public void onDone() {

        // The number of service names, not the number of items, decides which view is shown.
        if (((AllServicesSearch) f.searchResults).serviceNames.size() > 0) {
            f.fileList.setVisibility(View.VISIBLE);
            f.noServiceText.setVisibility(View.GONE);

            f.groupAdapter.setData(((AllServicesSearch) f.searchResults).itemsByService,
                    ((AllServicesSearch) f.searchResults).serviceNames);
            f.groupAdapter.notifyDataSetInvalidated();
        } else {
            f.fileList.setVisibility(View.GONE);
            f.noServiceText.setVisibility(View.VISIBLE);
        }
    }
}
