/*
 * Runs the authorization code flow with a localhost redirect URI and offline access, which asks
 * the provider to also return a refresh token. requestToken posts form-encoded parameters. Unlike
 * the inherited version, it sends redirect_uri only with an authorization code and not with a
 * refresh. Reply parsing and expiry come from the inherited parseTokens. A public
 * parseTokens(JSONObject) overload lets a token reply be fed in directly.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import com.ixvimex.Rainbow.Services.Credentials.BO.driveCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.driveCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class DriveOAuthService extends OAuthService {

    public DriveOAuthService() {
        credentialBO = (driveCredentialBO) myApp.getServicesCredentials().get("drive");
        credentialObj = new driveCredentialObj();
        credentials = (driveCredentialBO) credentialBO;
        driveCredentialBO bo = (driveCredentialBO) credentials;
        // Set before the URL is built, so the authorization and token requests share this redirect
        // URI instead of the field's default.
        returnURI = "http://localhost";
        authorizationURL = myApp.toURL(String.format("https://accounts.google.com/o/oauth2/auth?client_id=%s&scope=%s&response_type=code&redirect_uri=%s&access_type=offline", credentials.getOauthClientID(), bo.getScopes(), returnURI));
        setupEndpoints();

    }




    @Override
    protected void requestToken(String grant, String code, int requestID) {

            URL url=myApp.toURL(tokenURLString);
            HashMap<String,String> hashMap=new HashMap<String,String>(5);
            // An empty code selects a refresh using the refreshToken field loaded in
            // setupEndpoints; code must not be null, or length() throws.
            if(code.length()!=0) {
                hashMap.put("code",code);
                hashMap.put("redirect_uri",returnURI);
            }else
                hashMap.put("refresh_token", refreshToken);
            hashMap.put("client_id", credentials.getOauthClientID());
            hashMap.put("client_secret", credentials.getOauthClientSecret());
            hashMap.put("grant_type", grant);
            String params= myApp.encodeParams(hashMap);

            HashMap<String,String> headers=new HashMap<String, String>(3);
            headers.put("User-Agent","Rainbow");
            headers.put("Content-Type","application/x-www-form-urlencoded");
            // Content-Length is the character count of the encoded parameters.
            headers.put("Content-Length",String.format("%d",params.length()));
        // As in the other services, isSuccess is then polled up to 21 times before the no-network
        // error is shown.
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
        driveCredentialObj cred = (driveCredentialObj) credentialObj;
        tokenURLString = "https://accounts.google.com/o/oauth2/token";
        refreshToken = cred.getOauthRefreshToken();
    }


    public DriveOAuthService(driveCredentialObj credential) {
        super(credential);

        // Repeated here because this constructor does not run the no-argument one.
        returnURI = "http://localhost";
        credentialBO = (driveCredentialBO) myApp.getServicesCredentials().get("drive");
        credentials = (driveCredentialBO) credentialBO;
        credentialObj = credential;
        setupEndpoints();

    }




    /**
     * Treats the reply as request 0, the login request, so it is saved and reported as for
     * authorizeWithCode.
     */
    public void parseTokens(JSONObject object){
        parseTokens(object,0);
    }
}
