/*
 * Specializes the OAuth group for OneDrive for Business. initCredentials() sets the scope, display
 * name, drawable, client ID and secret. Expired tokens are refreshed through OneDriveOAuthService,
 * with this object acting as the delegate.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oneDriveCredentialObj;
import com.ixvimex.Rainbow.Services.oauth2.OneDriveOAuthService;

import java.util.ArrayList;

public class oneDriveCredentialBO extends oauthCredentialBO
{

    /**
     * Space-separated OAuth scopes; not parceled, and reset by initCredentials().
     */
    public String scope;
    ArrayList<oneDriveCredentialObj> jlist;

    public oneDriveCredentialBO()
    {
        jlist = new ArrayList<oneDriveCredentialObj>();
        initCredentials();
    }

    private void initCredentials()
    {
        scope = "openid Files.ReadWrite.All offline_access profile user.read user.readwrite";
        name = "OneDrive for Business";
        image = R.drawable.skydrive;
        oauthClientSecret = "YOUR_ONEDRIVE_CLIENT_SECRET";
        oauthClientID = "YOUR_ONEDRIVE_CLIENT_ID";
    }

    @Override
    public void disconnect() {

        name = "OneDrive for Business";
        image = R.drawable.skydrive;
        super.disconnect();

    }


    public ArrayList<oneDriveCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<oneDriveCredentialObj> jlist) {

        this.jlist = jlist;
    }




    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        dest.writeList(this.jlist);

    }

    public oneDriveCredentialBO(Parcel in)
    {
        super(in);
        // jlist follows the base and OAuth fields, matching writeToParcel.
        jlist = in.readArrayList(oneDriveCredentialObj.class.getClassLoader());
        // Runs after super(in), so the fixed values replace the client ID and secret that were
        // read from the Parcel.
        initCredentials();
    }

    @Override
    protected void refreshAccessToken(oauthCredentialObj credential)
    {
        // The cast throws ClassCastException unless the credential is a oneDriveCredentialObj.
        OneDriveOAuthService s = new OneDriveOAuthService((oneDriveCredentialObj)credential);
        // This group implements CredentialLogin.CredentialLoginListener, so it is passed as the
        // service's delegate before the request starts.
        s.setDelegate(this);
        s.getCredentialsForAccess();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<oneDriveCredentialBO> CREATOR = new OneDriveCredentialBOCreator();
}
