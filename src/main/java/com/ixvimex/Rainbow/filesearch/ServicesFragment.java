/*
 * Top-level screen that groups search results by connected service, using an AllServicesSearch.
 * onViewCreated sets the empty message, an AccountListAdapter with a ServiceGroupClickListener for
 * row taps, and a ServiceResultsListener for completed searches. Every onResume posts a
 * RefreshServicesTask, so the search reruns and the listener fills the adapter again.
 */
package com.ixvimex.Rainbow.filesearch;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Search.query.AllServicesSearch;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.adapters.AccountListAdapter;

import java.util.ArrayList;

public class ServicesFragment extends SearchFragment {

    /**
     * Filled by ServiceResultsListener with the results by service and the service names; created
     * in onViewCreated.
     */
    AccountListAdapter groupAdapter;
    private ArrayList<String> sections, accounts;

    public ServicesFragment() {
        searchResults = new AllServicesSearch();
    }

    private void refreshList() {
        // Posting defers runSearch until after onResume returns, on the thread that called
        // onResume.
        Handler handler = new Handler();
        Runnable searchTask = new RefreshServicesTask(this);
        handler.post(searchTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        rootActivity.updateActionBar();

        //run the query using the current filter
        refreshList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sections = new ArrayList<String>();
        accounts = new ArrayList<String>();

        noServiceText.setText(searchResults.emptyMessage);

        //create the adapter object.
        groupAdapter = new AccountListAdapter(getActivity(), R.layout.layout_connected_servicelist);
        // Row taps reach ServiceGroupClickListener, which reads this fragment's AllServicesSearch
        // to find the tapped result.
        groupAdapter.setmCallback(new ServiceGroupClickListener(this));
        fileList.setAdapter(groupAdapter);

        // Fragments get onViewCreated before onResume, so this listener is in place before the
        // search posted by refreshList runs.
        searchResults.listener = new ServiceResultsListener(this);
    }
}
