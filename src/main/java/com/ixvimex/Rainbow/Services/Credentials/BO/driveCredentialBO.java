/*
 * Describes the Google Drive service: a fixed display name, icon and OAuth client values, plus a
 * typed list of Drive credentials that is parcelled after the superclass's fields. Token refresh
 * is handed to a DriveOAuthService that reports back to this object.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.driveCredentialObj;
import com.ixvimex.Rainbow.Services.oauth2.DriveOAuthService;

import java.util.ArrayList;

/**
 * OAuth group for Google Drive; its credentials follow the expiry and refresh rules of
 * oauthCredentialBO.
 */
public class driveCredentialBO extends oauthCredentialBO
{
    /**
     * Drive credentials kept as their concrete type; parcelled after every superclass field.
     */
    ArrayList<driveCredentialObj> jlist;

    public driveCredentialBO()
    {
        name = "Google Drive";
        image = R.drawable.drive;
        oauthClientID = "YOUR_DRIVE_CLIENT_ID";
        oauthClientSecret="YOUR_DRIVE_CLIENT_SECRET";
        jlist = new ArrayList<driveCredentialObj>();
    }

    @Override
    public void disconnect() {

        // Name and icon are put back before the superclass's disconnect runs, so they are already
        // set when it runs.
        name = "Google Drive";
        image = R.drawable.drive;

        super.disconnect();

    }

    /**
     * Space-separated Google scopes, put into the authorization URL as they are.
     */
    public String getScopes() {

        return "https://www.googleapis.com/auth/drive";
    }

    public ArrayList<driveCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<driveCredentialObj> jlist) {

        this.jlist = jlist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Superclass fields go first and jlist last; the Parcel constructor reads in this same
        // order, so reordering either side breaks unparceling.
        super.writeToParcel(dest, flags);
        dest.writeList(this.jlist);
    }

    public driveCredentialBO(Parcel in)
    {
        // super(in) must read first so the parcel position reaches jlist; name and image set
        // afterwards replace whatever it left there.
        super(in);
        name = "Google Drive";
        image = R.drawable.drive;
        jlist = in.readArrayList(driveCredentialObj.class.getClassLoader());
        oauthClientID = "YOUR_DRIVE_CLIENT_ID";
        oauthClientSecret="YOUR_DRIVE_CLIENT_SECRET";
    }

    @Override
    protected void refreshAccessToken(oauthCredentialObj credential) {

        // The cast throws ClassCastException for any credential that is not a driveCredentialObj;
        // this object is the delegate, so the service's answer comes back here.
        DriveOAuthService oauth2 = new DriveOAuthService((driveCredentialObj) credential);
        oauth2.setDelegate(this);
        oauth2.getCredentialsForAccess();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by its name CREATOR when it rebuilds the object from
     * a Parcel.
     */
    public static final Parcelable.Creator<driveCredentialBO> CREATOR = new DriveCredentialBOCreator();
}
