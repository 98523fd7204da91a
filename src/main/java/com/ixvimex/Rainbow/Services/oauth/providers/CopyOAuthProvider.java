package com.ixvimex.Rainbow.Services.oauth.providers;

import g.a.d.k;

/**
 *
 * Provider dla Copy.com
 *
 */
public class CopyOAuthProvider extends g.a.a.a.b_2
{
    /**
     * The token's value from token.getToken() goes into the oauth_token query parameter; a null
     * token throws here.
     */
    @Override
    public String a(k token) {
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
