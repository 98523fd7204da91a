/*
 * Specializes the OAuth group for pCloud with a fixed display name, drawable, client ID and
 * secret. Connection checks and token expiry come from oauthCredentialBO.disconnect(), and jlist
 * is parceled after the inherited fields.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.pCloudCredentialObj;

import java.util.ArrayList;

public class pCloudCredentialBO extends oauthCredentialBO
{
    ArrayList<pCloudCredentialObj> jlist;

    public pCloudCredentialBO()
    {
        name = "pCloud";
        image = R.drawable.pcloud;
        oauthClientID = "YOUR_PCLOUD_CLIENT_ID";
        oauthClientSecret="YOUR_PCLOUD_CLIENT_SECRET";
        jlist = new ArrayList<pCloudCredentialObj>();
    }

    @Override
    public void disconnect() {

        // Set before the base call, which then checks each credential's token and expiry.
        name = "pCloud";
        image = R.drawable.pcloud;

        super.disconnect();

    }

    public ArrayList<pCloudCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<pCloudCredentialObj> jlist) {

        this.jlist = jlist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        dest.writeList(this.jlist);
    }

    public pCloudCredentialBO(Parcel in)
    {
        super(in);
        name = "pCloud";
        image = R.drawable.pcloud;
        jlist = new ArrayList<pCloudCredentialObj>();
        // Read after super(in) so the reads follow the write order.
        jlist = in.readArrayList(pCloudCredentialObj.class.getClassLoader());
        // These assignments replace the client ID and secret that super(in) read from the Parcel.
        oauthClientID = "YOUR_PCLOUD_CLIENT_ID";
        oauthClientSecret="YOUR_PCLOUD_CLIENT_SECRET";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<pCloudCredentialBO> CREATOR = new PCloudCredentialBOCreator();
}
