package com.ixvimex.Rainbow.HandleFiles.Search.query;

import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.TransferTask;

// ************************ receives the end of each transfer task and starts the next one
class TransferCompleteListener implements TransferTask.TransferQueueListener {

	@Override
	public void onQueueFinished(TransferTask source, String sourcePath) {
		// sourcePath holds this group's failed files; they are reported when the last group ends.
		if (sourcePath.length() > 0) {
			owner.failedFiles += (owner.failedFiles.length() > 0 ? "," : "") + sourcePath;
		}
		// The finished task is removed before the index moves on, so the global queue holds only
		// the task in progress.
		myApp.getTransferQueue().remove(source);
		// Must be incremented before transferNext, or the same group would be sent again.
		owner.currentIndex ++;
		owner.transferNext();
	}

	final TransferQueue owner;

	TransferCompleteListener(TransferQueue owner) {
		this.owner = owner;
	}

}
