/*
 * Receives the MEGA SDK's result for a MegaLogin. When the request finishes, it first stops the
 * login's spinner if there is one. On API_OK it stores the session dumped by the SDK on the
 * credential, marks it connected, saves it and tells the delegate of success. Any other error code
 * tells the delegate of failure. A start event is only logged, and temporary errors and updates
 * are ignored.
 */
package com.ixvimex.Rainbow.Services.login;

import android.util.Log;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.megaCredentialObj;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaRequest;
import nz.mega.sdk.MegaRequestListenerInterface;

class MegaLoginListener implements MegaRequestListenerInterface {

    final MegaLogin login;
    final megaCredentialObj credentialObj;

    MegaLoginListener(MegaLogin login, megaCredentialObj credentialObj) {
        this.login = login;
        this.credentialObj = credentialObj;
    }

    @Override
    public void onRequestFinish(MegaApiJava api,
                                MegaRequest request,
                                MegaError error) {

        if (login.progress != null) {
            login.progress.stopSpinner();
        }

        // Only API_OK counts as success; every other code, including ones the SDK may retry, is
        // reported as failure.
        if (error.getErrorCode() == MegaError.API_OK) {

            Log.d("mega", "finish");

            // The session comes from the login's own megaApi, the same instance that the login was
            // started on.
            credentialObj.setmSessionToken(login.megaApi.dumpSession());
            credentialObj.setConnected(true);
            login.saveCredential();
            if (login.delegate != null) {
                // login.credentialObj is the same object as this listener's credentialObj, which
                // MegaLogin cast and passed in.
                login.delegate.onLoginSucceeded(login.credentialObj, login);
            }

        } else {

            if (login.delegate != null) {
                login.delegate.onLoginFailed(login.credentialObj, login);
            }

        }

    }

    @Override
    public void onRequestStart(MegaApiJava api, MegaRequest request) {

        Log.d("mega", "start");
    }

    @Override
    public void onRequestTemporaryError(MegaApiJava api, MegaRequest request,
                                        MegaError e) {
    }

    @Override
    public void onRequestUpdate(MegaApiJava api, MegaRequest request) {

    }

}
