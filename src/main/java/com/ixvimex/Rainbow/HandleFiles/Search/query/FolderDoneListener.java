package com.ixvimex.Rainbow.HandleFiles.Search.query;

import com.ixvimex.Rainbow.HandleFiles.Search.callbacks.SearchCancelCallback;

// ****************************************** receives the end of the walk for each source
class FolderDoneListener implements SearchCancelCallback {

	final SearchRunner owner;

	FolderDoneListener(SearchRunner owner) {
		this.owner = owner;
	}

	//
	// ******************************************** L I S T E N E R
	//
	@Override
	public void onCancel() {
		// Each walker reports once, so the count reaches the number of services after the last
		// walk. Walks end on the service's thread and on the main thread: one counts at a time.
		synchronized (this.owner) {
			this.owner.currentIndex ++;
			// every source has been walked
			if(this.owner.currentIndex < this.owner.serviceNames.size()) {
				// do nothing as we wait for all to happen before making any close
				return;
			}
		}
		if(this.owner.listener != null) {
			this.owner.listener.onResult(true);
		}
	}
}
