/*
 * Configures the inherited OAuth flow for this provider. The constructors fetch client settings
 * from the "box" registry entry, and setupEndpoints sets the token URL and loads the stored
 * refresh token. The token request, reply parsing and expiry handling all come from OAuthService
 * unchanged.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import com.ixvimex.Rainbow.Services.Credentials.BO.boxCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.boxCredentialObj;
import com.ixvimex.Rainbow.myApp;

public class BoxOAuthService extends OAuthService {

    public BoxOAuthService() {
        credentialBO = (boxCredentialBO) myApp.getServicesCredentials().get("box");
        credentialObj = new boxCredentialObj();

        credentials = (boxCredentialBO) credentialBO;
        // Uses the inherited default returnURI, the same value that the inherited requestToken
        // sends as redirect_uri.
        authorizationURL = myApp.toURL(String.format("https://www.box.com/api/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=%s", credentials.getOauthClientID(), returnURI));
        setupEndpoints();

    }


    @Override
    protected void setupEndpoints() {
        boxCredentialObj cred = (boxCredentialObj) credentialObj;
        tokenURLString = "https://www.box.com/api/oauth2/token";
        refreshToken = cred.getOauthRefreshToken();
    }


    /**
     * Wraps an existing credential and builds no authorization URL, so this form serves refreshes
     * through getCredentialsForAccess.
     */
    public BoxOAuthService(boxCredentialObj credential) {
        super(credential);
        credentialBO = (boxCredentialBO) myApp.getServicesCredentials().get("box");
        credentials = (boxCredentialBO) credentialBO;
        credentialObj = credential;
        setupEndpoints();

    }

}
