/*
 * Describes the Dropbox service: fixed display name, icon and OAuth client values, and a list of
 * Dropbox credentials. The list goes into a Parcel after the superclass's fields and is read back
 * in that order.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.dropBoxCredentialObj;

import java.util.ArrayList;

/**
 * OAuth group for Dropbox; its credentials follow the expiry and refresh rules of
 * oauthCredentialBO.
 */
public class dropBoxCredentialBO extends oauthCredentialBO
{
    ArrayList<dropBoxCredentialObj> jlist;

    public dropBoxCredentialBO()
    {
        name = "Dropbox";
        image = R.drawable.dropbox;
        oauthClientID = "YOUR_DROPBOX_CLIENT_ID";
        oauthClientSecret="YOUR_DROPBOX_CLIENT_SECRET";
        jlist = new ArrayList<dropBoxCredentialObj>();
    }

    @Override
    public void disconnect() {

        // Restored before the superclass's disconnect runs, so they are already in place when it
        // runs.
        name = "Dropbox";
        image = R.drawable.dropbox;

        super.disconnect();

    }

    public ArrayList<dropBoxCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<dropBoxCredentialObj> jlist) {

        this.jlist = jlist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // jlist must stay after the superclass fields, matching the read order of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeList(this.jlist);
    }

    public dropBoxCredentialBO(Parcel in)
    {
        // Reads the superclass fields first so the next read lands on jlist; name and image set
        // afterwards override whatever super(in) left.
        super(in);
        name = "Dropbox";
        image = R.drawable.dropbox;
        jlist = in.readArrayList(dropBoxCredentialObj.class.getClassLoader());
        oauthClientID = "YOUR_DROPBOX_CLIENT_ID";
        oauthClientSecret="YOUR_DROPBOX_CLIENT_SECRET";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by its name CREATOR when it unparcels the object.
     */
    public static final Parcelable.Creator<dropBoxCredentialBO> CREATOR = new DropBoxCredentialBOCreator();
}
