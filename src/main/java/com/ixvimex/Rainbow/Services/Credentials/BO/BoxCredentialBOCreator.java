/*
 * Rebuilds boxCredentialBO objects from a parcel through their Parcel constructor and makes typed
 * arrays of them for boxCredentialBO.CREATOR.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class BoxCredentialBOCreator implements Parcelable.Creator<boxCredentialBO>
{
    @Override
    public boxCredentialBO createFromParcel(Parcel source)
    {
        return new boxCredentialBO(source);
    }

    @Override
    public boxCredentialBO[] newArray(int size)
    {
        return new boxCredentialBO[size];
    }
}
