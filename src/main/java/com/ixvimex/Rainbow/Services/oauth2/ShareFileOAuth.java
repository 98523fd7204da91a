/*
 * Handles OAuth 2 login for the "shareFile" entry of the app-wide credential map. New logins go
 * through the fixed authorization and token endpoints. The token response also carries the
 * account's subdomain and appcp, which are stored on the record. A record built from stored data
 * uses them to aim its token requests at the account's own host.
 */
package com.ixvimex.Rainbow.Services.oauth2;

import com.ixvimex.Rainbow.Services.Credentials.BO.shareFileCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.shareFileCredentialObj;
import com.ixvimex.Rainbow.myApp;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFileOAuth extends OAuthService {

    public ShareFileOAuth(shareFileCredentialObj obj) {
        super(obj);

        credentialBO = (shareFileCredentialBO) myApp.getServicesCredentials().get("shareFile");
        credentials = (shareFileCredentialBO) credentialBO;
        credentialObj = obj;
        // setupEndpoints writes the fixed token URL first; the next statement has to come after it
        // to replace that URL with the account-specific one.
        setupEndpoints();

        // The host is subdomain dot appcp, so subdomain "a" and appcp "b.com" give host "a.b.com".
        tokenURLString = String.format("https://%s.%s/oauth/token", obj.getSubDomain(), obj.getAppCp());
    }

    public ShareFileOAuth() {
        credentialBO = (shareFileCredentialBO) myApp.getServicesCredentials().get("shareFile");
        credentialObj = new shareFileCredentialObj();
        credentials = (shareFileCredentialBO) credentialBO;
        authorizationURL = myApp.toURL(String.format("https://secure.sharefile.com/oauth/authorize?response_type=code&client_id=%s&redirect_uri=%s", credentials.getOauthClientID(), returnURI));
        setupEndpoints();
    }

    @Override
    protected void setupEndpoints() {
        genericCredentialObj cred = credentialObj;
        shareFileCredentialObj obj = (shareFileCredentialObj) cred;
        tokenURLString= "https://secure.sharefile.com/oauth/token";
        refreshToken = obj.getOauthRefreshToken();
    }

    @Override
    protected void parseTokens(JSONObject obj, int tag) {
        shareFileCredentialObj credentialsObj = (shareFileCredentialObj) credentialObj;
        try {
            // subdomain is set first, so if only appcp is missing it is still stored. In either
            // case the inherited token parsing still runs.
            credentialsObj.setSubDomain(obj.getString("subdomain"));
            credentialsObj.setAppCp(obj.getString("appcp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.parseTokens(obj, tag);
    }
}
