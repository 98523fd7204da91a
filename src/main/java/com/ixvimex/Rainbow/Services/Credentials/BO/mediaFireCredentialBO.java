/*
 * Holds MediaFire credentials, together with an app ID and app key that both constructors set to
 * fixed strings. disconnect() rescans the inherited list and keeps only the entries that have a
 * secret key, a session token and their own connected flag set. writeToParcel sends the base
 * fields and then jlist, and the Parcel constructor reads them back in that order.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.mediaFireCredentialObj;

import java.util.ArrayList;

public class mediaFireCredentialBO extends genericCredentialBO
{

    /**
     * appID and appKey are not parceled; the Parcel constructor resets them to the same strings
     * the default constructor uses.
     */
    String appID;
    String appKey;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {

        this.appID = appID;
    }

    public String getAppKey() {

        return appKey;
    }

    public void setAppKey(String appKey) {

        this.appKey = appKey;
    }

    ArrayList<mediaFireCredentialObj> jlist;

    public ArrayList<mediaFireCredentialObj> getJlist() {

        return jlist;
    }

    public void setJlist(ArrayList<mediaFireCredentialObj> jlist) {

        this.jlist = jlist;
    }

    public mediaFireCredentialBO()
    {
        name = "MediaFire";
        image = R.drawable.mediafire;
        appID = "YOUR_MEDIAFIRE_APP_ID";
        appKey = "YOUR_MEDIAFIRE_APP_KEY";
        jlist = new ArrayList<mediaFireCredentialObj>();
    }

    @Override
    public void disconnect() {

        name = "MediaFire";
        image = R.drawable.mediafire;
        super.disconnect();

        for(int i=0;i< list.size();i++ )
        {
            mediaFireCredentialObj credential = (mediaFireCredentialObj)list.get(i);

            // The secret key must be non-zero and the session token non-empty and non-null, since
            // length() is called on it. For example, a key of 0 clears the entry's flag even when
            // its token is valid.
            if (credential.getMfSecretKey()!=0 && credential.getMfSessionToken().length()!=0 && credential.isConnected() ) {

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

    public mediaFireCredentialBO(Parcel in)
    {
        super(in);
        name = "MediaFire";
        image = R.drawable.mediafire;
        appID = "YOUR_MEDIAFIRE_APP_ID";
        appKey = "YOUR_MEDIAFIRE_APP_KEY";
        jlist = new ArrayList<mediaFireCredentialObj>();
        // Read after super(in) to match the write order in writeToParcel.
        jlist = in.readArrayList(mediaFireCredentialObj.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<mediaFireCredentialBO> CREATOR = new MediaFireCredentialBOCreator();



}
