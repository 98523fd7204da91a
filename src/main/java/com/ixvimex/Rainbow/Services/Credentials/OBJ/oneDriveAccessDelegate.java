/*
 * Relays the result of a OneDrive login back to the oneDriveCredentialObj that owns it: failure
 * calls markDisconnected and success calls markConnected.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import com.ixvimex.Rainbow.Services.login.CredentialLogin;

class oneDriveAccessDelegate implements CredentialLogin.CredentialLoginListener {
    final oneDriveCredentialObj owner;

    oneDriveAccessDelegate(oneDriveCredentialObj obj){
        owner = obj;
    }
    /**
     * Both callbacks ignore their arguments and act only on owner.
     */
    @Override
    public void onLoginFailed(genericCredentialObj credentialObj, CredentialLogin credentialLogin) {
        owner.markDisconnected();
    }

    @Override
    public void onLoginSucceeded(genericCredentialObj credentialObj, CredentialLogin credentialLogin) {
        owner.markConnected();
    }
}
