/*
 * Recreates surdocCredentialBO instances during Parcel unmarshalling through the class's Parcel
 * constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class SurdocCredentialBOCreator implements Parcelable.Creator<surdocCredentialBO>
{
    @Override
    public surdocCredentialBO createFromParcel(Parcel source)
    {
        return new surdocCredentialBO(source);
    }

    @Override
    public surdocCredentialBO[] newArray(int size)
    {
        // Java fills the new array with nulls.
        return new surdocCredentialBO[size];
    }
}
