/*
 * Supplies the OAuth 1.0a endpoints of another storage service to the Scribe library. Scribe
 * fetches a request token first, then builds the user's authorization address, then trades it for
 * an access token. Each address goes through myApp.toUrl as a string.
 */
package com.ixvimex.Rainbow.Services.oauth.providers;

import com.ixvimex.Rainbow.myApp;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.Token;

public class FourSyncOAuthProvider extends DefaultApi10a
{

    @Override
    public String getAuthorizationUrl(Token token) {
        return myApp.toUrl("https://api.4sync.com/v0/oauth/authorize?oauth_token="+token.getToken()).toString();
    }

    @Override
    public String getAccessTokenEndpoint() {

        return myApp.toUrl("https://api.4sync.com/v0/oauth/token").toString();
    }

    @Override
    public String getRequestTokenEndpoint() {

        return myApp.toUrl("https://api.4sync.com/v0/oauth/initiate").toString();
    }
}
