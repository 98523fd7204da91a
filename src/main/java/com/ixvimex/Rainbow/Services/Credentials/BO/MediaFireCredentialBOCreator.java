/*
 * Recreates mediaFireCredentialBO instances from a Parcel by handing the Parcel to the class's
 * Parcel-reading constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class MediaFireCredentialBOCreator implements Parcelable.Creator<mediaFireCredentialBO>
{
    @Override
    public mediaFireCredentialBO createFromParcel(Parcel source)
    {
        return new mediaFireCredentialBO(source);
    }

    @Override
    public mediaFireCredentialBO[] newArray(int size)
    {
        // Returns an all-null array of the requested length.
        return new mediaFireCredentialBO[size];
    }
}
