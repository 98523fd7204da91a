/*
 * Logs in to a per-customer domain. The domain given to the constructor is stored on the
 * credential and becomes the first label of the authorization URL's host. The value returned after
 * authorization is taken as the access token itself, so no token request is made.
 * authorizeWithCode stores it with a fixed expiry and an empty refresh token, saves the credential
 * and reports success.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import com.ixvimex.Rainbow.Services.Credentials.BO.egnyteCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.egnyteCredentialObj;
import com.ixvimex.Rainbow.myApp;

public class EgnyteOAuthService extends OAuthService {

    public EgnyteOAuthService(String domain) {
        credentialBO = (egnyteCredentialBO) myApp.getServicesCredentials().get("egnyte");
        credentialObj = new egnyteCredentialObj();

        credentials = (egnyteCredentialBO) credentialBO;

        ((egnyteCredentialObj) credentialObj).setDomain(domain);
        authorizationURL = myApp.toURL(String.format("https://%s.egnyte.com/puboauth/token?client_id=%s&redirect_uri=%s&mobile=1", domain, credentials.getOauthClientID(), returnURI));
        setupEndpoints();

    }


    // the value received here is used directly as the access token
    @Override
    public void authorizeWithCode(String code) {
        super.login();
        egnyteCredentialObj cred = (egnyteCredentialObj) credentialObj;
        long now = System.currentTimeMillis();


        // No lifetime is received, so expiry is fixed at now plus 100000000 ms, about 27.8 hours.
        cred.setOauthExpirationDate(now + 100000000L);

        cred.setOauthAccessToken(code);
        cred.setOauthRefreshToken("");
        cred.setConnected(true);
        saveCredential();
        // Request ID 0 marks this as a login; unlike the base authorizeWithCode, no progress is
        // shown first.
        finish(0);
    }


    /**
     * Wraps an existing credential; no authorization URL is built and the domain is not set here.
     */
    public EgnyteOAuthService(egnyteCredentialObj credential) {
        super(credential);
        credentialBO = (egnyteCredentialBO) myApp.getServicesCredentials().get("egnyte");
        credentials = (egnyteCredentialBO) credentialBO;
        credentialObj = credential;
        setupEndpoints();

    }
}
