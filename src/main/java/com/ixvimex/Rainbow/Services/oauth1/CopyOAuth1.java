/*
 * Signs the user in to the "copy" service over OAuth 1.0a. The constructor takes this service's
 * client key and secret from the app-wide credential map and starts an empty credential record.
 * startLogin wraps them in a Scribe service, then hands off to the base class to fetch the request
 * token.
 */
package com.ixvimex.Rainbow.Services.oauth1;

import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.copyCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.copyCredentialObj;
import com.ixvimex.Rainbow.Services.oauth.providers.CopyOAuthProvider;
import com.ixvimex.Rainbow.myApp;

import org.scribe.builder.ServiceBuilder;

public class CopyOAuth1 extends OAuth1Base {

    public CopyOAuth1() {
        // The map entry must be a copyCredentialBO, or this cast throws ClassCastException before
        // any login can start.
        credentialBO = (copyCredentialBO) myApp.getServicesCredentials().get("copy");
        credentialObj = new copyCredentialObj();
        oauthBO = (copyCredentialBO) credentialBO;
        configure();
    }

    @Override
    public void startLogin() {
        ServiceBuilder builder = new ServiceBuilder();
        builder.provider(CopyOAuthProvider.class);
        builder.apiKey(oauthBO.getOauthClientKey());
        builder.apiSecret(oauthBO.getOauthClientSecret());
        builder.callback(returnURI);
        oauthService = builder.build();
        // oauthService has to be assigned first, because the base class's request-token task calls
        // it directly.
        super.startLogin();
    }

    protected void configure() {
        copyCredentialObj obj = (copyCredentialObj) credentialObj;
    }
}
