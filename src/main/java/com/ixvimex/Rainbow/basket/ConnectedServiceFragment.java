/*
 * Lists the connected services by reusing the share-basket screen with an all-services search. The
 * view is built first and an adapter is attached whose row taps go to FolderClickListener. Each
 * onResume then posts a RefreshResultsTask, which reruns the search and fills that adapter.
 */
package com.ixvimex.Rainbow.basket;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Search.query.AllServicesSearch;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.adapters.AccountListAdapter;

public class ConnectedServiceFragment extends ShareBasketFragment {
	private ProgressDialogFragment shareSession;
	AccountListAdapter serviceAdapter;
	public ConnectedServiceFragment() {
		// Set in the constructor so the inherited searchResults exists before onViewCreated reads
		// its emptyMessage and before any refresh casts it to AllServicesSearch.
		searchResults = new AllServicesSearch();
	}

	private void refreshResults() {
		// The handler is built in onResume on the UI thread, so the refresh runs there after
		// onResume returns.
		Handler handler = new Handler();
		handler.post(new RefreshResultsTask(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		rootActivity.updateActionBar();
		refreshResults();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		shareSession = new ProgressDialogFragment();
		noServiceLabel.setText(searchResults.emptyMessage);	
		serviceAdapter = new AccountListAdapter(getActivity(), R.layout.layout_connected_servicelist);
		serviceAdapter.setmCallback(new FolderClickListener(this));
		fileList.setAdapter(serviceAdapter);
	}
}
