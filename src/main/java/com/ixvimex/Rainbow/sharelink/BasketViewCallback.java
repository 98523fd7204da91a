/*
 * Yes/no dialog callback for ShareManager: confirming opens the share-link dialog, cancelling does
 * nothing.
 */
package com.ixvimex.Rainbow.sharelink;

import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;

class BasketViewCallback implements YesNoDialogFragment.YesNoCallback {
	final ShareManager owner;
	BasketViewCallback(ShareManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onConfirm() {
		owner.showShareLinkDialog();
	}

	@Override
	public void onCancel() {
		//do nothing
	}

}
