/*
 * Holds the Box accounts in jlist alongside the base group state and writes them to the parcel
 * after the base fields. refreshAccessToken passes a credential to a BoxOAuthService that reports
 * back to this object as its delegate. The Box name and icon are reapplied by both constructors
 * and by disconnect.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.boxCredentialObj;
import com.ixvimex.Rainbow.Services.oauth2.BoxOAuthService;

import java.util.ArrayList;

/**
 * OAuth group for Box; its credentials follow the expiry and refresh rules of
 * oauthCredentialBO.
 */
public class boxCredentialBO extends oauthCredentialBO
{
    /**
     * Typed Box credentials, apart from the base list; they are the last item written to and read
     * from the parcel.
     */
    ArrayList<boxCredentialObj> jlist;

    public boxCredentialBO()
    {
        name = "Box";
        image = R.drawable.box;
        oauthClientID = "YOUR_BOX_CLIENT_ID";
        oauthClientSecret="YOUR_BOX_CLIENT_SECRET";
        jlist = new ArrayList<boxCredentialObj>();
    }

    @Override
    public void disconnect() {

        // Set before super.disconnect so the group is labelled Box again once it is disconnected.
        name = "Box";
        image = R.drawable.box;

        super.disconnect();

    }

    public ArrayList<boxCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<boxCredentialObj> jlist) {

        this.jlist = jlist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        // Order matters: jlist follows the base fields, matching the Parcel constructor, which
        // reads it after super(in).
        dest.writeList(this.jlist);
    }

    /**
     * Read order matches writeToParcel: base fields, client ID, secret, then jlist.
     */
    public boxCredentialBO(Parcel in)
    {
        super(in);
        name = "Box";
        // Replaces the name and icon that super(in) restored with the fixed Box values.
        image = R.drawable.box;
        jlist = in.readArrayList(boxCredentialObj.class.getClassLoader());
        // The fixed client ID and secret replace the values just read from the parcel.
        oauthClientID = "YOUR_BOX_CLIENT_ID";
        oauthClientSecret="YOUR_BOX_CLIENT_SECRET";
    }

    @Override
    protected void refreshAccessToken(oauthCredentialObj credential) {

        // Only a boxCredentialObj may arrive here; any other credential type makes the cast throw
        // ClassCastException.
        BoxOAuthService oauth2 = new BoxOAuthService((boxCredentialObj) credential);
        oauth2.setDelegate(this);
        oauth2.getCredentialsForAccess();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unparceling looks this field up by the name CREATOR, so it has to remain public and static.
     */
    public static final Parcelable.Creator<boxCredentialBO> CREATOR = new BoxCredentialBOCreator();
}
