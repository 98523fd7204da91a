/*
 * Runs OAuth 2 login for the "skyDrive" entry against the Microsoft identity platform, with its
 * own return URI and scopes. After the token exchange, a sign-out GET (tag 2) is sent to the
 * logout endpoint. Success is reported only when that sign-out has answered, which sets revoked.
 * The logoutRequested flag records whether the login had reached finish; it decides whether the
 * sign-out reply ends in success or failure.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.BO.skyDriveCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.skyDriveCredentialObj;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;

public class SkyDriveOAuth extends OAuthService {

    private boolean logoutRequested;
    private boolean revoked;

    public SkyDriveOAuth(skyDriveCredentialObj obj) {
        super(obj);
        credentialBO = (skyDriveCredentialBO) myApp.getServicesCredentials().get("skyDrive");
        credentials = (skyDriveCredentialBO) credentialBO;
        credentialObj = obj;
        // This must come before setupEndpoints and, in the other constructor, before the
        // authorization URL, which embeds it.
        returnURI = "https://www.cloudsync.example/oauth.php";
        setupEndpoints();
    }

    public SkyDriveOAuth() {
        credentialBO = (skyDriveCredentialBO) myApp.getServicesCredentials().get("skyDrive");
        credentialObj = new skyDriveCredentialObj();
        credentials = (skyDriveCredentialBO) credentialBO;
        returnURI = "https://www.cloudsync.example/oauth.php";
        authorizationURL = myApp.toURL(String.format("https://login.microsoftonline.com/common/oauth2/v2.0/authorize?client_id=%s&scope=%s&response_type=code&redirect_uri=%s&display=touch&locale=en", credentials.getOauthClientID(), ((skyDriveCredentialBO) credentials).getScopes(), returnURI));
        setupEndpoints();
    }

    private void logout() {

        URL client =  myApp.toURL("https://login.microsoftonline.com/common/oauth2/v2.0/logout?post_logout_redirect_uri=" + returnURI);
        connectCon = new HttpRequest(client, this, "", null, "GET");
        // Tag 2 routes the reply to the logout branch of onSuccess.
        connectCon.setTag(2);

        int counter = 0;

        // polls the logout request, giving up after 20 attempts
        while (!connectCon.isSuccess()) {
            counter++;
            if (counter > 20) {
                showNoNetworkError();
                break;
            }
        }
    }

    @Override
    public void onSuccess(int tag, byte[] response, FileObj obj) {

        if (tag == 1 || tag == 0){
            super.onSuccess(tag, response, obj);
        }
        else if (tag == 2) {
            // Example: finish(0) sets logoutRequested, so this reply ends in notifySuccess. After
            // a tag-0 failure the flag is false, so it ends in notifyFailure(2), which goes to the
            // base class.
            revoked = true;
            if (logoutRequested) {
                notifySuccess();
            }
            else notifyFailure(tag);
        }
    }

    @Override
    public void onFailure(int tag, int statusCode, FileObj obj) {

        logoutRequested = false;

        // A failed tag-0 request still triggers sign-out; the later logout reply then reports the
        // failure.
        if (tag == 0) logout();
        else {
            revoked = true;
            notifyFailure(tag);
        }
    }

    @Override
    protected void notifyFailure(int tag) {

        logoutRequested = false;

        // Tag 0 is deferred to the sign-out round trip; other tags report failure at once.
        if (tag == 0) logout();
        else super.notifyFailure(tag);
    }

    @Override
    protected void setupEndpoints() {
        // Both flags start false for every new instance, since each constructor calls this.
        logoutRequested = false;
        revoked = false;
        genericCredentialObj cred = credentialObj;
        skyDriveCredentialObj serviceObj = (skyDriveCredentialObj) cred;
        tokenURLString = "https://login.microsoftonline.com/common/oauth2/v2.0/token";
        refreshToken = serviceObj.getOauthRefreshToken();
    }

    @Override
    protected void notifySuccess() {
        // Without revoked set, this reports nothing, so success waits for the logout reply or a
        // non-zero finish.
        if (revoked) {
            if (progress != null) progress.stopSpinner();
            if (delegate != null) delegate.onLoginSucceeded(credentialObj, this);
        }
    }

    @Override
    protected void finish(int tag) {
        // Marking the login as complete here lets the following logout reply be treated as
        // success.
        logoutRequested = true;

        if (tag == 0) {
            logout();
        }
        else {
            revoked = true;
            super.finish(tag);
        }
    }
}
