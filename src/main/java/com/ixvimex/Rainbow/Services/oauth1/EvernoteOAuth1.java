/*
 * Signs the user in to the "evernote" service over OAuth 1.0a, using Scribe's built-in EvernoteApi
 * provider. The constructor loads the client key and secret from the app-wide credential map and
 * prepares an empty credential record. startLogin builds the Scribe service and then lets the base
 * class fetch the request token.
 */
package com.ixvimex.Rainbow.Services.oauth1;

import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.evernoteCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.evernoteCredentialObj;
import com.ixvimex.Rainbow.myApp;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.EvernoteApi;

public class EvernoteOAuth1 extends OAuth1Base {

    public EvernoteOAuth1() {
        credentialBO = (evernoteCredentialBO) myApp.getServicesCredentials().get("evernote");
        credentialObj = new evernoteCredentialObj();
        oauthBO = (evernoteCredentialBO) credentialBO;
        configure();
    }

    @Override
    public void startLogin() {
        ServiceBuilder builder = new ServiceBuilder();
        builder.provider(EvernoteApi.class);
        builder.apiKey(oauthBO.getOauthClientKey());
        builder.apiSecret(oauthBO.getOauthClientSecret());
        // returnURI is read here, not in the constructor, so a setReturnURI call made before
        // startLogin still takes effect.
        builder.callback(returnURI);
        oauthService = builder.build();
        super.startLogin();
    }

    protected void configure() {
        evernoteCredentialObj obj = (evernoteCredentialObj) credentialObj;
    }
}
