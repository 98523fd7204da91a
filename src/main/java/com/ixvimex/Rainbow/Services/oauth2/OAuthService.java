/*
 * Base class for the OAuth 2 logins: it builds and sends the token request, receives the HTTP
 * reply as a ResponseListener, stores tokens on the inherited credential object, saves it and
 * reports to the delegate. A login runs authorizeWithCode, then requestToken with request ID 0,
 * onSuccess, parseTokens, saveCredential, finish and notifySuccess. getCredentialsForAccess
 * follows the same path with ID 1 and the stored refresh token. Subclass constructors set
 * credentialBO, credentialObj, credentials and authorizationURL, then call setupEndpoints to fill
 * tokenURLString and refreshToken. Any failure ends in notifyFailure.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import com.ixvimex.Rainbow.Services.Credentials.BO.oauthCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.login.CredentialLogin;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthService extends CredentialLogin implements ResponseListener {


    /**
     * Source of the client ID and secret; subclasses assign it from credentialBO.
     */
    protected oauthCredentialBO credentials;
    protected URL authorizationURL;
    protected String tokenURLString;
    /**
     * Default redirect URI, used unless a subclass replaces it before the authorization URL and
     * token requests are built.
     */
    protected String returnURI="https://redirect.example";
    /**
     * Copy of the stored refresh token taken in setupEndpoints; refresh requests send this field.
     */
    protected String refreshToken;
    protected String serviceName;






    /**
     * Posts a form-encoded body. A non-empty code gives an authorization code exchange, and an
     * empty code sends refreshToken instead; code must not be null. The tag set on the request is
     * the requestID that onSuccess and onFailure later receive.
     */
    protected void requestToken(String grant, String code, int requestID) {
        URL url = myApp.toURL(tokenURLString);
        HashMap<String, String> hashMap = new HashMap<String, String>(5);
        if (code.length() != 0) {
            hashMap.put("code", code);
        }else
            hashMap.put("refresh_token", refreshToken);
        hashMap.put("client_id", credentials.getOauthClientID());
        hashMap.put("client_secret", credentials.getOauthClientSecret());
        hashMap.put("redirect_uri", returnURI);
        hashMap.put("grant_type", grant);
        String params = myApp.encodeParams(hashMap);

        HashMap<String, String> headers = new HashMap<String, String>(3);
        headers.put("User-Agent", "Rainbow");
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // Content-Length is the character count of the encoded body.
        headers.put("Content-Length", String.format("%d", params.length()));
        connectCon = new HttpRequest(url, this, params, headers, "POST");
        connectCon.setTag(requestID);
        // retry starting the request, giving up after 20 attempts
        int con=0;
        while(!connectCon.isSuccess()){
            con++;
            if(con>20){
                showNoNetworkError();
                break;
            }

        }
    }

    /**
     * Stops the spinner and tells the delegate, skipping either when null; requestId is unused
     * here but subclasses branch on it.
     */
    protected void notifyFailure(int requestId){
        if(progress!=null)
            progress.stopSpinner();
        if(delegate!=null)
            delegate.onLoginFailed(credentialObj,this);
    }

    @Override
    public void saveCredential() {
        // serviceName comes from the one-argument constructor or setServiceName and is null
        // otherwise.
        credentialObj.setName(serviceName);
        super.saveCredential();
    }

    protected void notifySuccess(){
        if(progress!=null)
            progress.stopSpinner();
        if(delegate!=null)
            delegate.onLoginSucceeded(credentialObj,this);
    }
    public URL getAuthorizationURL() {return authorizationURL;}

    /**
     * Refresh path: request ID 1, grant "refresh_token", and an empty code so that requestToken
     * sends refreshToken.
     */
    public void getCredentialsForAccess(){
        if(progress!=null)
            progress.showProgress();
        requestToken("refresh_token","",1);}
    public String getRefreshToken() {return refreshToken;}
    public String getReturnURI() {return returnURI;}
    public String getServiceName() {return serviceName;}
    public String getTokenURLString() {return tokenURLString;}
    public void setAuthorizationURL(URL authorizationURL) {this.authorizationURL = authorizationURL;}
    public void setRefreshToken(String refreshToken) {this.refreshToken = refreshToken;}
    public void setReturnURI(String returnURI) {this.returnURI = returnURI;}
    public void setServiceName(String serviceName) {this.serviceName = serviceName;}
    public void setTokenURLString(String tokenURLString) {this.tokenURLString = tokenURLString;}





    /**
     * Copies only the credential's name; the subclass constructor assigns credentialObj itself.
     */
    public OAuthService(genericCredentialObj credential) {
        super();
        serviceName = credential.getName();

    }

    /**
     * Empty hook; subclasses set tokenURLString and refreshToken here, after credentialObj is
     * assigned.
     */
    protected void setupEndpoints(){

    }

    public OAuthService() {
    }


    /**
     * Login path: request ID 0 with the code received on the redirect.
     */
    public void authorizeWithCode(String code) {
        super.login();
        if(progress!=null)
            progress.showProgress();
        requestToken("authorization_code",code,0);
    }


    @Override
    public void onSuccess(int requestID, byte[] response, FileObj file) {


           String r = "";
            try {
                r = new String(response, "UTF-8");
                JSONObject object = new JSONObject(r);
                parseTokens(object,requestID);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                notifyFailure(requestID);
            }catch (JSONException e) {
                e.printStackTrace();
                notifyFailure(requestID);
            }
    }

    /**
     * A missing access_token or expires_in ends in notifyFailure with nothing saved; a missing
     * refresh_token is tolerated and leaves the credential's previous value.
     */
    protected void parseTokens(JSONObject object, int requestID) {
        oauthCredentialObj cred= (oauthCredentialObj) credentialObj;
        try {
        String accessToken=object.getString("access_token");
            cred.setOauthAccessToken(accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyFailure(requestID);
            return;
        }
        try{
        // This local shadows the refreshToken field, so the field keeps the value loaded in
        // setupEndpoints.
        String refreshToken=object.getString("refresh_token");
            cred.setOauthRefreshToken(refreshToken);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        long now = System.currentTimeMillis();
        try{
        int expires_in=object.getInt("expires_in");

        // Example: expires_in 3600 gives now plus 3600000 ms, one hour later.
        cred.setOauthExpirationDate(now+expires_in*1000);}
        catch (JSONException e) {
            e.printStackTrace();
            notifyFailure(requestID);
            return;
        }
        credentialObj.setConnected(true);
        // Saved before finish so the delegate is told only after the credential is stored.
        saveCredential();
        finish(requestID);
    }

    /**
     * Hook that subclasses override to delay or reroute the success report.
     */
    protected void finish(int requestID) {
        notifySuccess();
    }

    @Override
    public void onFailure(int requestID, int errorCode, FileObj file) {
        notifyFailure(requestID);

    }

    @Override
    public void onResponse(Map<String, List<String>> response, int requestID, int totalConnections, FileObj file) {

    }

}
