/*
 * Rebuilds shareFileCredentialBO objects from a Parcel by handing the Parcel to the class's Parcel
 * constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class ShareFileCredentialBOCreator implements Parcelable.Creator<shareFileCredentialBO>
{
    @Override
    public shareFileCredentialBO createFromParcel(Parcel source)
    {
        return new shareFileCredentialBO(source);
    }

    @Override
    public shareFileCredentialBO[] newArray(int size)
    {
        // Returns an all-null array of the given size.
        return new shareFileCredentialBO[size];
    }
}
