/*
 * Turns a Parcel back into a smartCloudCredentialBO by delegating to its Parcel constructor, and
 * builds arrays of that type.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class SmartCloudCredentialBOCreator implements Parcelable.Creator<smartCloudCredentialBO>
{
    @Override
    public smartCloudCredentialBO createFromParcel(Parcel source)
    {
        return new smartCloudCredentialBO(source);
    }

    @Override
    public smartCloudCredentialBO[] newArray(int size)
    {
        // Elements start as null.
        return new smartCloudCredentialBO[size];
    }
}
