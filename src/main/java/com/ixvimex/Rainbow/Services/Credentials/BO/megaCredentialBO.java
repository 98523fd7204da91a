/*
 * Holds Mega credentials with an app key that both constructors fix. disconnect() keeps an entry
 * in connectedList only while its session token is non-empty and its own flag is set, and clears
 * the flag otherwise. jlist travels in the Parcel after the base fields.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.megaCredentialObj;

import java.util.ArrayList;

public class megaCredentialBO extends genericCredentialBO
{

    /**
     * Not written to the Parcel; the Parcel constructor restores it from the constant.
     */
    String appKey;

    public String getAppKey() {

        return appKey;
    }

    public void setAppKey(String appKey) {

        this.appKey = appKey;
    }


    ArrayList<megaCredentialObj> jlist;

    public ArrayList<megaCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<megaCredentialObj> jlist) {

        this.jlist = jlist;
    }


    public megaCredentialBO()
    {
        name = "Mega";
        image = R.drawable.mega;
        appKey = "YOUR_MEGA_APP_KEY";
        jlist = new ArrayList<megaCredentialObj>();
    }

    @Override
    public void disconnect() {

        name = "Mega";
        image = R.drawable.mega;
        super.disconnect();

        // Sets connected to true when any entry qualifies and never sets it to false here.
        for(int i=0;i< list.size();i++ )
        {
            megaCredentialObj credential = (megaCredentialObj)list.get(i);

            // getmSessionToken() must be non-null; an empty token marks the entry disconnected
            // whatever its flag says.
            if (credential.getmSessionToken().length()!=0 && credential.isConnected() ) {

                connected=true;
                connectedList.add(credential);
            }
            else
            {
                credential.setConnected(false);
            }

        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        dest.writeList(this.jlist);
    }

    public megaCredentialBO(Parcel in)
    {
        super(in);
        name = "Mega";
        image = R.drawable.mega;
        appKey = "YOUR_MEGA_APP_KEY";
        jlist = new ArrayList<megaCredentialObj>();
        // Order matters: the base fields come first and then jlist, as writeToParcel wrote them.
        jlist = in.readArrayList(megaCredentialObj.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<megaCredentialBO> CREATOR = new MegaCredentialBOCreator();



}
