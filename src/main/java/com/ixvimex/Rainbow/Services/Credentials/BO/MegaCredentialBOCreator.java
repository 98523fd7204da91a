/*
 * Turns a Parcel back into a megaCredentialBO through that class's Parcel constructor, and sizes
 * arrays on request.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class MegaCredentialBOCreator implements Parcelable.Creator<megaCredentialBO>
{
    @Override
    public megaCredentialBO createFromParcel(Parcel source)
    {
        return new megaCredentialBO(source);
    }

    @Override
    public megaCredentialBO[] newArray(int size)
    {
        // Every slot starts as null.
        return new megaCredentialBO[size];
    }
}
