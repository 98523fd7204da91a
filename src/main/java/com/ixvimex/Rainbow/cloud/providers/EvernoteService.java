/*
 * Evernote provider that takes its client credentials from the app-wide map under "evernote" and
 * copies the user's token and token secret into its own fields. Apart from cloning and
 * availability it adds no behaviour of its own, so every operation comes from OAuth1Signer and
 * CloudService.
 */
package com.ixvimex.Rainbow.cloud.providers;

import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.evernoteCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.evernoteCredentialObj;
import com.ixvimex.Rainbow.myApp;

public class EvernoteService extends OAuth1Signer {
    String oauthTokenSecret;
    String oauthToken;
    String baseUrl;

    public EvernoteService(evernoteCredentialObj credentials) {
        this.clientCredentials = (evernoteCredentialBO)myApp.getServicesCredentials().get("evernote");
        this.tokenCredentials = credentials;
        this.oauthTokenSecret = credentials.getOauthTokenSecret();
        this.oauthToken = credentials.getOauthToken();
        this.baseUrl = "https://api.copy.com/rest";
    }

    @Override
    public EvernoteService clone() throws CloneNotSupportedException {
        // Re-reads the client credentials from the map. The copied token fields stay shared with
        // the original.
        EvernoteService ghost =  (EvernoteService)super.clone();
        ghost.clientCredentials = (evernoteCredentialBO)myApp.getServicesCredentials().get("evernote");
        return ghost;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
