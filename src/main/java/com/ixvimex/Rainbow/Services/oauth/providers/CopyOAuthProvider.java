/*
 * Supplies the OAuth 1.0a endpoints of one storage service to the Scribe library, which calls
 * these methods during the token exchange. Each address is passed through myApp.toUrl and returned
 * in string form.
 */
package com.ixvimex.Rainbow.Services.oauth.providers;

import com.ixvimex.Rainbow.myApp;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.Token;

/**
 *
 * Provider dla Copy.com
 *
 */
public class CopyOAuthProvider extends DefaultApi10a
{
    @Override
    public String getAuthorizationUrl(Token token) {
       // Appends the request token, fetched earlier from getRequestTokenEndpoint, so the
       // authorization page refers to it.
       return myApp.toUrl("https://www.copy.com/applications/authorize?oauth_token="+token.getToken()).toString();

    }

    @Override
    public String getAccessTokenEndpoint() {

        return myApp.toUrl("https://api.copy.com/oauth/access").toString();
    }

    @Override
    public String getRequestTokenEndpoint() {

        return myApp.toUrl("https://api.copy.com/oauth/request").toString();
    }
}
