/*
 * Runs the authorization code flow against v2.0 login endpoints with a fixed redirect page and
 * scope, as a public client that sends no client secret. After a login token exchange (request 0),
 * it signs out of the browser session with a logout request (request 2) and reports the outcome
 * only when that reply arrives. tokenObtained records whether the exchange succeeded, and
 * readyToFinish gates notifySuccess so the delegate is not told early. Refreshes (request 1) skip
 * the logout. parseTokens here only stores tokens; onSuccess saves the credential afterwards.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import com.ixvimex.Rainbow.Services.Credentials.BO.oneDriveCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oneDriveCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDriveOAuthService extends OAuthService{

    /**
     * True once a login reply with tokens has been stored; read when the logout reply arrives to
     * decide between success and failure.
     */
    private boolean tokenObtained;
    /**
     * notifySuccess reports only once this is true, which is set on the logout reply or when a
     * refresh finishes.
     */
    private boolean readyToFinish;

    public OneDriveOAuthService() {
        credentialBO = (oneDriveCredentialBO) myApp.getServicesCredentials().get("oneDrive");
        credentialObj = new oneDriveCredentialObj();
        credentials = (oneDriveCredentialBO) credentialBO;
        oneDriveCredentialBO bo = (oneDriveCredentialBO) credentials;
        returnURI="https://cloud-app.example/oauth.php";
        authorizationURL = myApp.toURL(String.format("https://login.microsoftonline.com/common/oauth2/v2.0/authorize?response_type=code&client_id=%s&redirect_uri=%s&scope=%s",credentials.getOauthClientID(),returnURI,bo.scope));
        setupEndpoints();

    }


    // signs out of the Microsoft session; the response arrives with request id 2
    private void requestLogout(){
        // A GET with an empty body; tag 2 routes its reply to the logout branch of onSuccess, or
        // to onFailure.
        URL url=myApp.toURL("https://login.microsoftonline.com/common/oauth2/v2.0/logout?post_logout_redirect_uri="+returnURI);

        HashMap<String,String> headers=new HashMap<String, String>(3);
        headers.put("User-Agent","Rainbow");
        headers.put("Content-Type","application/x-www-form-urlencoded charset=utf-8");
        connectCon=new HttpRequest(url,this,"",headers,"GET");
        connectCon.setTag(2);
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
    protected void requestToken(String grantType, String code, int requestID) {

        URL url = myApp.toURL(tokenURLString);
        HashMap<String, String> hashMap = new HashMap<String, String>(5);

        // As in the base class, an empty code means a refresh with the stored refresh token;
        // unlike it, no client_secret is sent and the scope is included.
        if (code.length() != 0) {
            hashMap.put("code", code);
        }else
            hashMap.put("refresh_token", refreshToken);
        hashMap.put("client_id", credentials.getOauthClientID());
        hashMap.put("redirect_uri", returnURI);
        hashMap.put("grant_type", grantType);
        hashMap.put("scope", ((oneDriveCredentialBO) credentials).scope);
        String params = myApp.encodeParams(hashMap);

        HashMap<String, String> headers = new HashMap<String, String>(3);
        headers.put("User-Agent", "Rainbow");
        headers.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
        headers.put("Content-Length", String.format("%d", params.length()));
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
    protected void notifyFailure(int requestId) {
        tokenObtained=false;
        if(requestId==0){
                requestLogout();
            return;
        }
        super.notifyFailure(requestId);
    }

    @Override
    protected void setupEndpoints() {
        // Flags are reset so each constructed service starts with no token and no pending report.
        tokenObtained=false;
        readyToFinish=false;
        tokenURLString = "https://login.microsoftonline.com/common/oauth2/v2.0/token";
        oneDriveCredentialObj cred = (oneDriveCredentialObj) credentialObj;

        refreshToken = cred.getOauthRefreshToken();
    }

    @Override
    protected void notifySuccess() {
        if(readyToFinish) {
            if(progress!=null)
                progress.stopSpinner();
            if (delegate != null)
                delegate.onLoginSucceeded(credentialObj, this);
        }
    }

    /**
     * Wraps an existing credential; the redirect URI is set again because refresh requests send
     * it, but no authorization URL is built.
     */
    public OneDriveOAuthService(oneDriveCredentialObj credential) {
        super(credential);
        credentialBO = (oneDriveCredentialBO) myApp.getServicesCredentials().get("oneDrive");
        credentials = (oneDriveCredentialBO) credentialBO;
        credentialObj = credential;
        returnURI="https://cloud-app.example/oauth.php";
        setupEndpoints();

    }






    @Override
    public void onSuccess(int requestID, byte[] data, FileObj file) {
        String r = "";
        try {
            r = new String(data, "UTF-8");
            // Login reply: tokens are stored and saved, then a logout starts, and success is
            // reported when its reply arrives with tokenObtained still true.
            if (requestID == 0) {
                JSONObject object = new JSONObject(r);
                boolean hasToken=(object.has("access_token") && object.has("expires_in"));
                if (hasToken) {

                    tokenObtained=true;
                    parseTokens(object,requestID);
                    saveCredential();
                    requestLogout();

                } else {
                    notifyFailure(requestID);
                }
            }else if(requestID==2){
                if (tokenObtained){
                    readyToFinish=true;
                    notifySuccess();
                } else
                    notifyFailure(requestID);
            }else if(requestID==1){
                JSONObject object = new JSONObject(r);
                boolean hasToken=(object.has("access_token") && object.has("expires_in"));
                if (hasToken) {
                    parseTokens(object,requestID);
                    saveCredential();
                    finish(requestID);

                } else {
                    notifyFailure(requestID);
                }
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            notifyFailure(requestID);
        }catch (JSONException e) {
            e.printStackTrace();
            notifyFailure(requestID);
        }


    }

    @Override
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
            String refreshToken=object.getString("refresh_token");
            cred.setOauthRefreshToken(refreshToken);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        long now = System.currentTimeMillis();
        try{
            int expires_in=object.getInt("expires_in");

            cred.setOauthExpirationDate(now+expires_in*1000);}
        catch (JSONException e) {
            e.printStackTrace();
            notifyFailure(requestID);
            return;
        }
        credentialObj.setConnected(true);
    }

    @Override
    protected void finish(int requestID) {
        if (requestID==0)
            requestLogout();
        else{
            readyToFinish=true;
            super.finish(requestID);

        }
    }

    @Override
    public void onFailure(int requestID, int errorCode, FileObj file) {
        tokenObtained=false;
        if(requestID==0)
            requestLogout();
        else{
            readyToFinish=true;
            notifyFailure(requestID);}

    }





}
