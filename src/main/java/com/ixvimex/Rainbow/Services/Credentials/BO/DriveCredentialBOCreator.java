/*
 * Rebuilds driveCredentialBO objects from a parcel through their Parcel constructor and makes
 * typed arrays of them for driveCredentialBO.CREATOR.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class DriveCredentialBOCreator implements Parcelable.Creator<driveCredentialBO>
{
    @Override
    public driveCredentialBO createFromParcel(Parcel source)
    {
        return new driveCredentialBO(source);
    }

    @Override
    public driveCredentialBO[] newArray(int size)
    {
        return new driveCredentialBO[size];
    }
}
