/*
 * Exchanges an authorization code or a stored refresh token for tokens and stores them on the
 * shared credential object. The no-argument constructor starts a fresh login with a new credential
 * object and builds the authorization URL; the other constructor wraps an existing credential for
 * refreshing. Unlike the inherited flow, token requests carry their parameters in the URL query
 * string. The JSON reply's tokens are read from its "result" object, and parseTokens stores them
 * with a fixed lifetime, saves the credential and reports success through finish.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import com.ixvimex.Rainbow.Services.Credentials.BO.bitcasaCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.bitcasaCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BitcasaOAuthService extends OAuthService {

    public BitcasaOAuthService() {
        // Client ID and secret come from the app-wide registry under the "bitcasa" key; the cast
        // throws ClassCastException if another type is registered there.
        credentialBO = (bitcasaCredentialBO) myApp.getServicesCredentials().get("bitcasa");
        credentialObj = new bitcasaCredentialObj();

        credentials = (bitcasaCredentialBO) credentialBO;
        // returnURI still holds the inherited default, since this class never reassigns it; the
        // redirect parameter here is named "redirect", not "redirect_uri".
        authorizationURL = myApp.toURL(String.format("https://developer.api.bitcasa.com/v1/oauth2/authenticate?client_id=%s&redirect=%s", credentials.getOauthClientID(), returnURI));
        // Must run after credentialObj is assigned, because setupEndpoints casts it and reads its
        // refresh token.
        setupEndpoints();

    }


    @Override
    protected void requestToken(String grantType, String code, int requestID) {

        // With an empty code (a refresh from getCredentialsForAccess) the grant type and the stored
        // refresh token are sent instead of the code.
        URL url = (code == null || code.length() == 0)
                ? myApp.toURL(String.format("%s?secret=%s&grant_type=%s&refresh_token=%s", tokenURLString, credentials.getOauthClientSecret(), grantType, ((bitcasaCredentialObj) credentialObj).getOauthRefreshToken()))
                : myApp.toURL(String.format("%s?secret=%s&code=%s", tokenURLString, credentials.getOauthClientSecret(), code));

        // The tag carries requestID back to onSuccess or onFailure, so the reply is handled as a
        // login (0) or a refresh (1). isSuccess is then polled up to 21 times; if it never reports
        // success, the no-network error is shown and the loop stops.
        connectCon = new HttpRequest(url, this);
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
        bitcasaCredentialObj cred = (bitcasaCredentialObj) credentialObj;
        tokenURLString = "https://developer.api.bitcasa.com/v1/oauth2/access_token";
        refreshToken = cred.getOauthRefreshToken();
    }

    @Override
    public void onSuccess(int requestID, byte[] response, FileObj file) {

        String r = "";
        try {
            r = new String(response, "UTF-8");
            JSONObject object = new JSONObject(r);
            // The tokens sit in a nested "result" object; a reply without it throws JSONException
            // and is reported through notifyFailure.
            object = object.getJSONObject("result");

            parseTokens(object, requestID);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            notifyFailure(requestID);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyFailure(requestID);
        }
    }


    /**
     * Resumes from a saved credential. super(credential) copies its name into serviceName, no
     * authorization URL is built, and setupEndpoints picks up the stored refresh token.
     */
    public BitcasaOAuthService(bitcasaCredentialObj credential) {
        super(credential);
        credentialBO = (bitcasaCredentialBO) myApp.getServicesCredentials().get("bitcasa");
        credentials = (bitcasaCredentialBO) credentialBO;
        credentialObj = credential;
        setupEndpoints();

    }

    @Override
    protected void parseTokens(JSONObject object, int requestID) {
        oauthCredentialObj cred = (oauthCredentialObj) credentialObj;
        try {
            String accessToken = object.getString("access_token");
            cred.setOauthAccessToken(accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyFailure(requestID);
            return;
        }
        try {
            String refreshToken = object.getString("refresh_token");
            cred.setOauthRefreshToken(refreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without a refresh token leaves an empty string in place of the previous
            // value.
            cred.setOauthRefreshToken("");
        }
        long now = System.currentTimeMillis();

        // Expiry is not read from the reply; it is set to now plus 100000000 ms, about 27.8 hours.
        cred.setOauthExpirationDate(now + 100000000L);
        credentialObj.setConnected(true);
        saveCredential();
        finish(requestID);
    }


}
