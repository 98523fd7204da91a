/*
 * Base for OAuth-based credential groups. It stores a client ID and secret, checks each
 * credential's access-token expiry in disconnect(), and passes expired ones to
 * refreshAccessToken(), which subclasses override. As a CredentialLogin listener it records each
 * login result on the credential, adds successes to connectedList once, and saves all credentials
 * through myApp after every result.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.login.CredentialLogin;
import com.ixvimex.Rainbow.myApp;

public class oauthCredentialBO extends genericCredentialBO implements CredentialLogin.CredentialLoginListener
{
    protected String oauthClientID;
    protected String oauthClientSecret;

    public oauthCredentialBO()
    {
        oauthClientSecret = "";
        oauthClientID = "";
    }

    public String getOauthClientID() {

        return oauthClientID;
    }

    public String getOauthClientSecret() {

        return oauthClientSecret;
    }

    public void setOauthClientID(String oauthClientID) {

        this.oauthClientID = oauthClientID;
    }

    public void setOauthClientSecret(String oauthClientSecret) {

        this.oauthClientSecret = oauthClientSecret;
    }




    @Override
    public void disconnect() {

        super.disconnect();

        for(int i=0;i< list.size();i++ )
        {
            oauthCredentialObj credential = (oauthCredentialObj)list.get(i);

            if (credential.getOauthAccessToken().length()!=0 && credential.isConnected()) {

                // The expiration is compared with System.currentTimeMillis(), so it is read as
                // epoch milliseconds.
                long expires = credential.getOauthExpirationDate();
                long diff = System.currentTimeMillis()- expires;

                // Integer division truncates. An expiry 10,000 ms ago gives 10 s and triggers a
                // refresh, while one 999 ms ago gives 0 and still counts as valid.
                long diffInSeconds = (diff/1000);
                // token has expired: ask for a new one
                if (diffInSeconds>0)
                {
                   refreshAccessToken(credential);
                }
                else
                {
                    setConnected(true);
                    // The contains check keeps a credential from being listed twice when
                    // disconnect() runs again.
                    if(!connectedList.contains(credential))
                        connectedList.add(credential);
                }
            }
            else
                credential.setConnected(false);
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        // The two strings follow the base fields, and the Parcel constructor must read them in the
        // same order.
        dest.writeString(this.oauthClientID);
        dest.writeString(this.oauthClientSecret);
    }

    public oauthCredentialBO(Parcel in)
    {
        super(in);
        this.oauthClientID = in.readString();
        this.oauthClientSecret = in.readString();
    }

    @Override
    public void onLoginSucceeded(genericCredentialObj obj, CredentialLogin sender) {

        obj.setConnected(true);
        this.setConnected(true);
        if(!connectedList.contains(obj))
        {
            connectedList.add(obj);

        }
        myApp.saveCredentials();
    }

    @Override
    public void onLoginFailed(genericCredentialObj obj, CredentialLogin sender) {

        // Only the credential's flag changes here; this group's connected state and connectedList
        // are left as they are.
        obj.setConnected(false);
        myApp.saveCredentials();

    }

    /**
     * Empty hook; oneDriveCredentialBO overrides it to request new credentials.
     */
    protected void refreshAccessToken(oauthCredentialObj credential)
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<oauthCredentialBO> CREATOR = new OauthCredentialBOCreator();
}
