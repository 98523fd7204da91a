/*
 * Describes the Egnyte service: fixed display name, icon and OAuth client values, and a list of
 * Egnyte credentials. Parcelling writes the superclass fields and then that list; the Parcel
 * constructor reads them back in the same order.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.egnyteCredentialObj;

import java.util.ArrayList;

/**
 * OAuth group for Egnyte; its credentials follow the expiry and refresh rules of
 * oauthCredentialBO.
 */
public class egnyteCredentialBO extends oauthCredentialBO
{
    ArrayList<egnyteCredentialObj> jlist;

    public egnyteCredentialBO()
    {
        name = "Egnyte";
        image = R.drawable.egnyte;
        oauthClientID = "YOUR_EGNYTE_CLIENT_ID";
        oauthClientSecret="YOUR_EGNYTE_CLIENT_SECRET";
        jlist = new ArrayList<egnyteCredentialObj>();
    }

    @Override
    public void disconnect() {

        // Set again before the superclass's disconnect runs, so they are already in place when it
        // runs.
        name = "Egnyte";
        image = R.drawable.egnyte;

        super.disconnect();

    }

    public ArrayList<egnyteCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<egnyteCredentialObj> jlist) {

        this.jlist = jlist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        // Written last; the Parcel constructor reads jlist only after super(in), so the two orders
        // must match.
        dest.writeList(this.jlist);
    }

    public egnyteCredentialBO(Parcel in)
    {
        // Must come first so the parcel position reaches jlist; the fixed name and image set
        // afterwards replace whatever it read.
        super(in);
        name = "Egnyte";
        image = R.drawable.egnyte;
        jlist = in.readArrayList(egnyteCredentialObj.class.getClassLoader());
        oauthClientID = "YOUR_EGNYTE_CLIENT_ID";
        oauthClientSecret="YOUR_EGNYTE_CLIENT_SECRET";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by its name CREATOR when it unparcels the object.
     */
    public static final Parcelable.Creator<egnyteCredentialBO> CREATOR = new EgnyteCredentialBOCreator();
}
