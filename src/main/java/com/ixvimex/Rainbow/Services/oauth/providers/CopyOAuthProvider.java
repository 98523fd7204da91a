package com.ixvimex.Rainbow.Services.oauth.providers;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.Token;

/**
 *
 * Provider dla Copy.com
 *
 */
public class CopyOAuthProvider extends DefaultApi10a
{
    /**
     * The token's value from token.getToken() goes into the oauth_token query parameter; a null
     * token throws here.
     */
    @Override
    public String getAuthorizationUrl(Token token) {
       return "https://www.copy.com/applications/authorize?oauth_token="+token.getToken();

    }

    @Override
    public String getAccessTokenEndpoint() {

        return "https://api.copy.com/oauth/access";
    }

    @Override
    public String getRequestTokenEndpoint() {

        return "https://api.copy.com/oauth/request";
    }
}
