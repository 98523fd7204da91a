/*
 * Exchanges an authorization code for an access token. The code, redirect URI and grant type are
 * posted as a form body, and the client ID and secret go in an HTTP Basic Authorization header
 * rather than in the body. The inherited onSuccess decodes the JSON reply and calls this class's
 * parseTokens. That method stores only the access token, clears the refresh token and sets a fixed
 * 30-day expiry, then saves the credential and reports success.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import android.util.Base64;

import com.ixvimex.Rainbow.Services.Credentials.BO.dropBoxCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.dropBoxCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DropBoxOAuthService extends OAuthService {

    public DropBoxOAuthService() {
        credentialBO = (dropBoxCredentialBO) myApp.getServicesCredentials().get("dropBox");
        credentialObj = new dropBoxCredentialObj();

        credentials = (dropBoxCredentialBO) credentialBO;
        authorizationURL = myApp.toURL(String.format("https://www.dropbox.com/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=%s", credentials.getOauthClientID(), returnURI));
        setupEndpoints();

    }

    @Override
    protected void requestToken(String grantType, String code, int requestID) {

        URL url = myApp.toURL(tokenURLString);
        HashMap<String, String> hashMap = new HashMap<String, String>(3);
        // The code is sent as given, with no refresh branch, so a call from
        // getCredentialsForAccess posts an empty code with grant type "refresh_token".
        hashMap.put("code", code);
        hashMap.put("redirect_uri", returnURI);
        hashMap.put("grant_type", grantType);

        String params = myApp.encodeParams(hashMap);

        HashMap<String, String> headers = new HashMap<String, String>(3);
        headers.put("User-Agent", "Rainbow");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Content-Length", String.format("%d", params.length()));
        // client credentials are sent as HTTP Basic authentication
        String clientId = String.format("%s:%s", credentials.getOauthClientID(), credentials.getOauthClientSecret());
        try {
            headers.put("Authorization", "Basic " + Base64.encodeToString(clientId.getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 were unavailable, the Authorization header would be left out and the
            // request sent without client credentials.
            e.printStackTrace();
        }

        // The tag routes the reply by requestID; isSuccess is polled up to 21 times before the
        // no-network error is shown.
        connectCon = new HttpRequest(url, this, params, headers, "POST");
        connectCon.setTag(requestID);
        int con=0;
        while(!connectCon.isSuccess()){
            con++;
            if(con>20){
                showNoNetworkError();
                break;
            }
        }
    }

    @Override
    protected void setupEndpoints() {
        dropBoxCredentialObj cred = (dropBoxCredentialObj) credentialObj;
        tokenURLString = "https://api.dropbox.com/1/oauth2/token";
        refreshToken = cred.getOauthRefreshToken();
    }

   @Override
    protected void parseTokens(JSONObject object, int requestID) {
        oauthCredentialObj cred = (dropBoxCredentialObj) credentialObj;
        try {
            String accessToken = object.getString("access_token");
            cred.setOauthAccessToken(accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyFailure(requestID);
            return;
        }

        // Cleared on every success, so the credential never holds a refresh token from this flow.
        cred.setOauthRefreshToken("");
        long now = System.currentTimeMillis();

        // The L suffix keeps the product in long: 30 days is 2592000000 ms, above the int maximum
        // of 2147483647, so int arithmetic would overflow.
        cred.setOauthExpirationDate(now + 30L * 24 * 60 * 60 * 1000);
        credentialObj.setConnected(true);
        saveCredential();
        finish(requestID);
    }


}
