/*
 * Signs the user in to the "fourSync" service over OAuth 1.0a, using a project-supplied Scribe
 * provider class. The constructor pulls the client key and secret from the app-wide credential map
 * under "fourSync" and starts an empty credential record. startLogin turns them into a Scribe
 * service before the base class requests a token.
 */
package com.ixvimex.Rainbow.Services.oauth1;

import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.fourSyncCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.fourSyncCredentialObj;
import com.ixvimex.Rainbow.Services.oauth.providers.FourSyncOAuthProvider;
import com.ixvimex.Rainbow.myApp;

import org.scribe.builder.ServiceBuilder;

public class FourSyncOAuth1 extends OAuth1Base {

    public FourSyncOAuth1() {
        credentialBO = (fourSyncCredentialBO) myApp.getServicesCredentials().get("fourSync");
        credentialObj = new fourSyncCredentialObj();
        oauthBO = (fourSyncCredentialBO) credentialBO;
        configure();
    }

    @Override
    public void startLogin() {
        ServiceBuilder builder = new ServiceBuilder();
        builder.provider(FourSyncOAuthProvider.class);
        builder.apiKey(oauthBO.getOauthClientKey());
        builder.apiSecret(oauthBO.getOauthClientSecret());
        builder.callback(returnURI);
        // The service must exist before super.startLogin, since RequestTokenTask calls
        // oauthService on a background thread.
        oauthService = builder.build();
        super.startLogin();
    }

    protected void configure() {
        fourSyncCredentialObj obj = (fourSyncCredentialObj) credentialObj;
    }
}
