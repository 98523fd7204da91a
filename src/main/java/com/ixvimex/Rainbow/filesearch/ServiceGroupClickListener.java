/*
 * Turns a tap on a grouped service row into navigation. The section index picks a service name,
 * the row index picks a SearchResult inside that service's list, and a SearchPageFragment for that
 * result's itemPath, with "/" as the parent description, is pushed.
 */
package com.ixvimex.Rainbow.filesearch;

import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.HandleFiles.Search.query.AllServicesSearch;
import com.ixvimex.Rainbow.adapters.AccountListAdapter;

import java.util.ArrayList;

class ServiceGroupClickListener implements AccountListAdapter.OnRowClickListener {

    final ServicesFragment f;

    ServiceGroupClickListener(ServicesFragment fragment) {
        this.f = fragment;
    }

    @Override
    public void onRowClick(AccountListAdapter.RowPosition location) {
        //got the header number...
        //using this number, we can retrieve the service details

        int groupId = location.getSection();
        int childId = location.getRow();

        // Any failure, such as a bad cast, a service name with no list (null), or an index out of
        // range, is caught and printed, and no page is opened.
        try {
            String serviceName = ((AllServicesSearch) f.searchResults).serviceNames.get(groupId);
            ArrayList<SearchResult> result = new ArrayList<SearchResult>();

            result = ((AllServicesSearch) f.searchResults).itemsByService.get(serviceName);
            // Example: section 1 and row 0 take serviceNames.get(1), then the first SearchResult
            // stored under that name.
            SearchResult searchResult = result.get(childId);

            //launch the file search fragment
            SearchPageFragment nextPickerPage = new SearchPageFragment("/", searchResult.itemPath);
            f.rootActivity.showFragment(nextPickerPage, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
