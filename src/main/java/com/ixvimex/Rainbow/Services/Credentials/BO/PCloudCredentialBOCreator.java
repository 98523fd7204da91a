/*
 * Recreates pCloudCredentialBO instances during Parcel unmarshalling through the class's
 * Parcel-reading constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class PCloudCredentialBOCreator implements Parcelable.Creator<pCloudCredentialBO>
{
    @Override
    public pCloudCredentialBO createFromParcel(Parcel source)
    {
        return new pCloudCredentialBO(source);
    }

    @Override
    public pCloudCredentialBO[] newArray(int size)
    {
        // Each element of the new array is null.
        return new pCloudCredentialBO[size];
    }
}
