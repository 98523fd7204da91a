/*
 * Rebuilds iDriveCredentialBO objects from a Parcel and makes typed arrays of them, the two calls
 * Android's Parcelable machinery makes when unparceling.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class IDriveCredentialBOCreator implements Parcelable.Creator<iDriveCredentialBO>
{
    @Override
    public iDriveCredentialBO createFromParcel(Parcel source)
    {
        return new iDriveCredentialBO(source);
    }

    @Override
    public iDriveCredentialBO[] newArray(int size)
    {
        return new iDriveCredentialBO[size];
    }
}
