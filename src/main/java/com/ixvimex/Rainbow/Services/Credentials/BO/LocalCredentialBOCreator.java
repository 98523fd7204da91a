/*
 * Rebuilds localCredentialBO objects during Android Parcel unmarshalling by passing the Parcel to
 * the class's Parcel constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class LocalCredentialBOCreator implements Parcelable.Creator<localCredentialBO>
{
    @Override
    public localCredentialBO createFromParcel(Parcel source)
    {
        return new localCredentialBO(source);
    }

    @Override
    public localCredentialBO[] newArray(int size)
    {
        // Java fills the new array with nulls.
        return new localCredentialBO[size];
    }
}
