/*
 * Runs the three-legged OAuth 1.0a flow for subclasses that have built a Scribe OAuthService.
 * startLogin fetches a request token in the background and hands the authorization URL to the
 * callback. Once the user approves, fetchAccessToken exchanges that same request token plus the
 * verifier for an access token. The token and secret are written into the credential record, which
 * is marked connected and saved, and the callback hears success. Any failure in either step stops
 * the spinner and reports onLoginFailed.
 */
package com.ixvimex.Rainbow.Services.oauth1;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.oauth1CredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.oauth1CredentialObj;
import com.ixvimex.Rainbow.Services.login.CredentialLogin;
import com.ixvimex.Rainbow.network.AsyncTaskBase;
import com.ixvimex.Rainbow.network.ResponseListener;

import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuth1Base extends CredentialLogin implements ResponseListener {

    /**
     * Subclasses read this when building the Scribe service, so setReturnURI only matters if it is
     * called before startLogin.
     */
    protected String returnURI = "https://onlinegames.studio.example";
    protected String serviceName;
    protected oauth1CredentialBO oauthBO;
    protected AuthCallback callback;

    protected OAuthService oauthService;
    /**
     * Set by RequestTokenTask and read by FetchAccessTokenTask, so fetchAccessToken only works
     * after the authorization URL has been delivered.
     */
    private Token oauthRequestToken;
    private Token accessToken;

    @Override
    public void saveCredential() {
        // The name is set before the inherited save, so the stored record carries serviceName.
        credentialObj.setName(serviceName);
        super.saveCredential();
    }

    protected void notifyCallback(){
        if (progress != null) progress.stopSpinner();
        if (callback != null) callback.onLoginSucceeded(credentialObj, this);
    }

    public void startLogin() {
        // The empty-string argument is never read by RequestTokenTask.
        new RequestTokenTask().executeOnExecutor(AsyncTaskBase.EXECUTOR, "");
    }

    /**
     * Reached from FetchAccessTokenTask once getAccessToken has returned, so accessToken holds the
     * new token here; saving happens before the callback, so listeners see a stored, connected
     * credential.
     */
    protected void saveAccessToken(){
        oauth1CredentialObj credDB = (oauth1CredentialObj) credentialObj;
        credDB.setOauthToken(accessToken.getToken());
        credDB.setOauthTokenSecret(accessToken.getSecret());
        credentialObj.setConnected(true);
        saveCredential();
        notifyCallback();
    }

    public String getReturnURI() {
        return returnURI;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setReturnURI(String returnURI) {
        this.returnURI = returnURI;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setmCallback(AuthCallback mCallback) {
        this.callback = mCallback;
    }

    /**
     * The verifier comes from the provider after the user approves the URL passed to
     * onAuthorizationUrl; the spinner shown here is stopped by notifyCallback or notifyFailure.
     */
    public void fetchAccessToken(String verifier) {
        super.login();
        if (progress != null) progress.showProgress();
        new FetchAccessTokenTask().executeOnExecutor(AsyncTaskBase.EXECUTOR, verifier);
    }

    @Override
    public void onSuccess(int tag, byte[] response, FileObj obj) {

        String jsonString;

        try {
            jsonString = new String(response, "UTF-8");
            JSONObject json = new JSONObject(jsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int tag, int statusCode, FileObj obj) {
        notifyFailure(tag);
    }

    protected void notifyFailure(int tag){
        // The tag is not consulted here, and both background tasks pass 0 on failure.
        if (progress != null) progress.stopSpinner();
        if (callback != null) callback.onLoginFailed(credentialObj, this);
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, int tag, int statusCode, FileObj obj) {
    }

    protected class FetchAccessTokenTask extends AsyncTaskBase<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            try{
                Verifier verifier = new Verifier(params[0]);
                accessToken = oauthService.getAccessToken(oauthRequestToken, verifier);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception or error becomes false, which onPostExecute turns into
                // notifyFailure(0).
                return false;
            } catch (Throwable e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) saveAccessToken();
            else notifyFailure(0);
        }
    }

    protected class RequestTokenTask extends AsyncTaskBase<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                oauthRequestToken = oauthService.getRequestToken();
                return oauthService.getAuthorizationUrl(oauthRequestToken);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // any other failure is reported as a null result
            }
            return null;
        }

        @Override
        protected void onPostExecute(String success) {

            if (success != null) {
                // With no callback registered, a successful URL fetch is silently dropped and the
                // flow cannot go on.
                if (callback != null) callback.onAuthorizationUrl(success);
            }
            else notifyFailure(0);
        }
    }

    /**
     * Adds the step OAuth 1.0a needs before success: receiving the URL the user must open to
     * approve access.
     */
    public interface AuthCallback extends CredentialLoginListener {
        void onAuthorizationUrl(String url);
    }
}
