/*
 * Holds Pogoplug credentials. disconnect() rescans the inherited list and treats an entry as
 * connected only when it has a token, a user ID and its own flag set, and it clears the flag on
 * all other entries. jlist is written after the base fields and read back in the same order.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.pogoPlugCredentialObj;

import java.util.ArrayList;

public class pogoPlugCredentialBO extends genericCredentialBO
{


    ArrayList<pogoPlugCredentialObj> jlist;

    public ArrayList<pogoPlugCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<pogoPlugCredentialObj> jlist) {

        this.jlist = jlist;
    }

    public pogoPlugCredentialBO()
    {
        name = "Pogoplug";
        image = R.drawable.pogoplug;
        jlist = new ArrayList<pogoPlugCredentialObj>();
    }

    @Override
    public void disconnect() {

        name = "Pogoplug";
        image = R.drawable.pogoplug;
        super.disconnect();

        for(int i=0;i< list.size();i++ )
        {
            pogoPlugCredentialObj credential = (pogoPlugCredentialObj)list.get(i);

            // Both strings must be non-null for length(); an entry with a token but an empty user
            // ID is marked disconnected.
            if (credential.getPogoplugToken().length()!=0 &&
                credential.getPogoplugUserID().length()!=0 && credential.isConnected() ) {

                // connected is only ever raised here, once any entry qualifies.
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

    public pogoPlugCredentialBO(Parcel in)
    {
        super(in);
        name = "Pogoplug";
        image = R.drawable.pogoplug;
        jlist = new ArrayList<pogoPlugCredentialObj>();
        // Reading jlist after super(in) mirrors the order in writeToParcel.
        jlist = in.readArrayList(pogoPlugCredentialObj.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<pogoPlugCredentialBO> CREATOR = new PogoPlugCredentialBOCreator();



}
