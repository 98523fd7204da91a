/*
 * Models on-device storage as a credential group. A newly built instance is connected through a
 * single credential named after the device. Parceling adds nothing beyond the base fields.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.localCredentialObj;
import com.ixvimex.Rainbow.myApp;

public class localCredentialBO extends genericCredentialBO
{
    public localCredentialBO()
    {
        name = "Local";
        image = R.drawable.local;
        addDeviceCredential();
    }

    private void addDeviceCredential()
    {
        genericCredentialObj credential = new localCredentialObj();
        credential.setName(myApp.getDeviceName());

        connected = true;

        // Clearing first leaves exactly one entry, the device credential, in connectedList.
        connectedList.clear();
        connectedList.add(credential);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    public localCredentialBO(Parcel in)
    {
        // addDeviceCredential() is not called here, so the connection state is whatever super(in)
        // restores.
        super(in);
        name = "Local";
        image = R.drawable.local;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<localCredentialBO> CREATOR = new LocalCredentialBOCreator();
}
