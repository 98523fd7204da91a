package com.ixvimex.Rainbow.Services.oauth.providers;

import g.a.d.k;

public class FourSyncOAuthProvider extends g.a.a.a.b_2
{

    /**
     * Same shape as the other provider: the token's value is added to the oauth_token query
     * parameter as is.
     */
    @Override
    public String a(k token) {
        return "https://api.4sync.com/v0/oauth/authorize?oauth_token="+token.getToken();
    }

    @Override
    public String getAccessTokenEndpoint() {

        return "https://api.4sync.com/v0/oauth/token";
    }

    @Override
    public String getRequestTokenEndpoint() {

        return "https://api.4sync.com/v0/oauth/initiate";
    }
}
