package com.ixvimex.Rainbow.Services.oauth.providers;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.Token;

public class FourSyncOAuthProvider extends DefaultApi10a
{

    /**
     * Same shape as the other provider: the token's value is added to the oauth_token query
     * parameter as is.
     */
    @Override
    public String getAuthorizationUrl(Token token) {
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
