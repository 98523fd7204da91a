/*
 * Rebuilds oneDriveCredentialBO objects from a Parcel by passing the Parcel to the class's Parcel
 * constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class OneDriveCredentialBOCreator implements Parcelable.Creator<oneDriveCredentialBO>
{
    @Override
    public oneDriveCredentialBO createFromParcel(Parcel source)
    {
        return new oneDriveCredentialBO(source);
    }

    @Override
    public oneDriveCredentialBO[] newArray(int size)
    {
        // Returns an array whose elements are all null.
        return new oneDriveCredentialBO[size];
    }
}
