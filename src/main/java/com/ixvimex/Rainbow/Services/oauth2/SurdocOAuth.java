/*
 * Handles OAuth 2 login for the "surdoc" entry of the app-wide credential map. It supplies the
 * client-ID authorization URL, the token endpoint and any saved refresh token. Token exchange and
 * parsing are left to the inherited OAuthService behaviour.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import com.ixvimex.Rainbow.Services.Credentials.BO.surdocCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.surdocCredentialObj;
import com.ixvimex.Rainbow.myApp;

public class SurdocOAuth extends OAuthService {

    public SurdocOAuth() {
        credentialBO = (surdocCredentialBO) myApp.getServicesCredentials().get("surdoc");
        credentialObj = new surdocCredentialObj();
        credentials = (surdocCredentialBO) credentialBO;
        authorizationURL = myApp.toURL(String.format("https://open.surdoc.com/oauth/oauth/authorize?response_type=code&client_id=%s&redirect_uri=%s", credentials.getOauthClientID(), returnURI));
        // Runs last because it casts credentialObj, which is only assigned a few lines earlier.
        setupEndpoints();
    }

    @Override
    protected void setupEndpoints() {
        genericCredentialObj cred = credentialObj;
        surdocCredentialObj obj = (surdocCredentialObj) cred;
        tokenURLString= "https://open.surdoc.com/oauth/oauth/token";
        refreshToken = obj.getOauthRefreshToken();
    }
}
