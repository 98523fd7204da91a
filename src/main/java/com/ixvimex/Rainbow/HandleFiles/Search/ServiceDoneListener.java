package com.ixvimex.Rainbow.HandleFiles.Search;

import com.ixvimex.Rainbow.HandleFiles.Search.callbacks.SearchResultCallback;

// ************************ clears the running flag once the search runner has finished
class ServiceDoneListener implements SearchResultCallback {

	final SearchService service;

	ServiceDoneListener(SearchService service) {
		this.service = service;
	}

	//
	// ********************************************** L I S T E N E R
	//
	@Override
	public void onResult(boolean isSuccessful) {
		// Cleared whether or not the run succeeded, so a run with no services also releases the
		// flag.
		service.clearRunningFlag();
	}
}
