/*
 * Receives the result of a pCloud token refresh. It marks the owning credential connected on
 * success and disconnected on failure.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import com.ixvimex.Rainbow.Services.login.CredentialLogin;

class PCloudRefreshListener implements CredentialLogin.CredentialLoginListener {
	/**
	 * This credential is the one updated by both callbacks; their obj and refresh arguments are
	 * not read.
	 */
	final pCloudCredentialObj owner;
	
	PCloudRefreshListener(pCloudCredentialObj owner) {
		this.owner = owner;		
	}
	
	@Override
	public void onLoginFailed(genericCredentialObj obj, CredentialLogin refresh) {
		owner.markDisconnected();
	}

	@Override
	public void onLoginSucceeded(genericCredentialObj obj, CredentialLogin refresh) {
		owner.markConnected();
	}

}
