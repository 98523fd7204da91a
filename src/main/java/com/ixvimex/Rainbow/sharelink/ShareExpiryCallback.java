/*
 * Takes the share dialog's choices; only on confirm does it store expiry and password, then
 * request the backbone URL.
 */
package com.ixvimex.Rainbow.sharelink;

import com.ixvimex.Rainbow.dialogs.ShareDialogFragment;

class ShareExpiryCallback implements ShareDialogFragment.ShareCallback {
	final ShareManager owner;
	
	ShareExpiryCallback(ShareManager owner) {
		this.owner = owner;
	}
	@Override
	public void onShareConfirmed(boolean isOk, int durationHours,
			int durationDays, String password) {
		if (isOk) {
			// expiry time in seconds
			owner.expireTime = 3600 * durationHours  + 86400 * durationDays;
			owner.password = password;
			owner.requestBackboneUrl();
		}
	}
}
