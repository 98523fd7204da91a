/*
 * Holds iDrive credentials as a Parcelable group. Both constructors fix the display name and
 * drawable. disconnect() works out again which entries of the inherited list still count as
 * connected. writeToParcel writes the base fields and then jlist, and the Parcel constructor reads
 * them back in that same order.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.iDriveCredentialObj;

import java.util.ArrayList;

public class iDriveCredentialBO extends genericCredentialBO
{

    /**
     * Typed credential list, parceled right after the base class's fields.
     */
    ArrayList<iDriveCredentialObj> jlist;

    public ArrayList<iDriveCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<iDriveCredentialObj> jlist) {

        this.jlist = jlist;
    }

    public iDriveCredentialBO()
    {
        name = "iDrive";
        image = R.drawable.idrive;
        jlist = new ArrayList<iDriveCredentialObj>();
    }

    @Override
    public void disconnect() {

        name = "iDrive";
        image = R.drawable.idrive;
        super.disconnect();

        // This loop only ever raises connected; entries that fail the test have their own flag
        // cleared.
        for(int i=0;i< list.size();i++ )
        {
            iDriveCredentialObj credential = (iDriveCredentialObj )list.get(i);

            // An entry stays connected only if its user ID is non-empty and its own flag is set;
            // getUserID() must not return null, or length() throws.
            if (credential.getUserID().length()!=0 && credential.isConnected()) {

                connected=true;
                connectedList.add(credential);

            }
            else
                credential.setConnected(false);
        }

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        dest.writeList(this.jlist);
    }

    public iDriveCredentialBO(Parcel in)
    {
        super(in);
        name = "iDrive";
        image = R.drawable.idrive;
        jlist = new ArrayList<iDriveCredentialObj>();
        // Must be read after super(in), because writeToParcel writes jlist after the base fields.
        jlist = in.readArrayList(iDriveCredentialObj.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<iDriveCredentialBO> CREATOR = new IDriveCredentialBOCreator();



}
