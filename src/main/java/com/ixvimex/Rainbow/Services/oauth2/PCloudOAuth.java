/*
 * Handles OAuth 2 authorization-code login for the "pCloud" entry of the app-wide credential map.
 * The no-argument constructor starts a new record and builds the authorization URL from the client
 * ID and return URI. The other constructor wraps a stored record. Both finish by setting the token
 * endpoint and loading any saved refresh token. parseTokens stores the access token, marks the
 * record connected, saves it and calls finish.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import com.ixvimex.Rainbow.Services.Credentials.BO.pCloudCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.pCloudCredentialObj;
import com.ixvimex.Rainbow.myApp;

import org.json.JSONException;
import org.json.JSONObject;

public class PCloudOAuth extends OAuthService {

    public PCloudOAuth(pCloudCredentialObj obj) {

        super(obj);
        credentialBO = (pCloudCredentialBO) myApp.getServicesCredentials().get("pCloud");
        credentials = (pCloudCredentialBO) credentialBO;
        credentialObj = obj;
        // setupEndpoints casts credentialObj, so it must run after the record has been assigned.
        setupEndpoints();
    }

    public PCloudOAuth() {
        credentialBO = (pCloudCredentialBO) myApp.getServicesCredentials().get("pCloud");
        credentialObj = new pCloudCredentialObj();
        credentials = (pCloudCredentialBO) credentialBO;
        // returnURI is read at this point, so changing it later does not alter the authorization
        // URL.
        authorizationURL = myApp.toURL(String.format("https://my.pcloud.com/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=%s", credentials.getOauthClientID(), returnURI));
        setupEndpoints();
    }

    @Override
    protected void setupEndpoints() {
        genericCredentialObj cred = credentialObj;
        pCloudCredentialObj obj = (pCloudCredentialObj) cred;
        tokenURLString= "https://api.pcloud.com/oauth2_token";
        refreshToken = obj.getOauthRefreshToken();
    }

    @Override
    protected void parseTokens(JSONObject obj, int tag) {
        oauthCredentialObj credentialsObj = (pCloudCredentialObj) credentialObj;
        try {
            // If the response has no access_token, notifyFailure runs and nothing is saved or
            // marked connected.
            credentialsObj.setOauthAccessToken(obj.getString("access_token"));
        } catch (JSONException e) {
            e.printStackTrace();
            notifyFailure(tag);
            return;
        }

        // The refresh token is stored empty, and the expiry is the current time in milliseconds
        // plus a fixed offset.
        credentialsObj.setOauthRefreshToken("");
        credentialsObj.setOauthExpirationDate(System.currentTimeMillis() + 100000000);

        credentialObj.setConnected(true);
        saveCredential();
        finish(tag);
    }
}
