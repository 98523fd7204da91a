/*
 * Rebuilds egnyteCredentialBO objects from a parcel through their Parcel constructor and makes
 * typed arrays of them for egnyteCredentialBO.CREATOR.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class EgnyteCredentialBOCreator implements Parcelable.Creator<egnyteCredentialBO>
{
    @Override
    public egnyteCredentialBO createFromParcel(Parcel source)
    {
        return new egnyteCredentialBO(source);
    }

    @Override
    public egnyteCredentialBO[] newArray(int size)
    {
        return new egnyteCredentialBO[size];
    }
}
