/*
 * Keeps the Bitcasa accounts in jlist on top of the base group state and appends them to the
 * parcel after the base fields. refreshAccessToken hands a credential to a BitcasaOAuthService
 * that has this object as its delegate, so the outcome comes back here. Both constructors and
 * disconnect set the Bitcasa name and icon again, so these do not depend on what the parcel held.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.bitcasaCredentialObj;
import com.ixvimex.Rainbow.Services.oauth2.BitcasaOAuthService;

import java.util.ArrayList;

/**
 * OAuth group for Bitcasa; its credentials follow the expiry and refresh rules of
 * oauthCredentialBO.
 */
public class bitcasaCredentialBO extends oauthCredentialBO
{
    /**
     * Typed Bitcasa credentials, separate from the base list; the list is written last to the
     * parcel and read back last.
     */
    ArrayList<bitcasaCredentialObj> jlist;

    public bitcasaCredentialBO()
    {
        name = "Bitcasa";
        image = R.drawable.bitcasa;
        oauthClientID = "YOUR_BITCASA_CLIENT_ID";
        oauthClientSecret="YOUR_BITCASA_CLIENT_SECRET";
        jlist = new ArrayList<bitcasaCredentialObj>();
    }

    @Override
    public void disconnect() {

        // Name and icon are set before the base disconnect runs, so the group still shows as
        // Bitcasa afterward.
        name = "Bitcasa";
        image = R.drawable.bitcasa;

        super.disconnect();

    }

    public ArrayList<bitcasaCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<bitcasaCredentialObj> jlist) {

        this.jlist = jlist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel, because the Parcel constructor reads jlist only
        // after super(in) has consumed the base fields.
        dest.writeList(this.jlist);
    }

    /**
     * Read order matches writeToParcel: base fields, client ID, secret, then jlist.
     */
    public bitcasaCredentialBO(Parcel in)
    {
        super(in);
        name = "Bitcasa";
        // The name and icon read by super(in) are overwritten here with the fixed Bitcasa values.
        image = R.drawable.bitcasa;
        jlist = in.readArrayList(bitcasaCredentialObj.class.getClassLoader());
        // The fixed client ID and secret replace the values just read from the parcel.
        oauthClientID = "YOUR_BITCASA_CLIENT_ID";
        oauthClientSecret="YOUR_BITCASA_CLIENT_SECRET";
    }

    @Override
    protected void refreshAccessToken(oauthCredentialObj credential) {

        // The cast expects a credential from this group; any other oauthCredentialObj subclass
        // throws ClassCastException here.
        BitcasaOAuthService oauth2 = new BitcasaOAuthService((bitcasaCredentialObj) credential);
        oauth2.setDelegate(this);
        oauth2.getCredentialsForAccess();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public and
     * static.
     */
    public static final Parcelable.Creator<bitcasaCredentialBO> CREATOR = new BitcasaCredentialBOCreator();
}
