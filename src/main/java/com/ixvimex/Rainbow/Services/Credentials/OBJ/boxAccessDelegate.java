/*
 * Relays the result of a Box OAuth login back to the credential that started it: failure calls
 * markDisconnected and success calls markConnected on that owner.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import com.ixvimex.Rainbow.Services.login.CredentialLogin;

class boxAccessDelegate implements CredentialLogin.CredentialLoginListener {
    final boxCredentialObj owner;
    boxAccessDelegate(boxCredentialObj obj){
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
