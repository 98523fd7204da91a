/*
 * Recreates skyDriveCredentialBO instances from a Parcel through the class's Parcel-reading
 * constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class SkyDriveCredentialBOCreator implements Parcelable.Creator<skyDriveCredentialBO>
{
    @Override
    public skyDriveCredentialBO createFromParcel(Parcel source)
    {
        return new skyDriveCredentialBO(source);
    }

    @Override
    public skyDriveCredentialBO[] newArray(int size)
    {
        // Every slot of the new array holds null.
        return new skyDriveCredentialBO[size];
    }
}
