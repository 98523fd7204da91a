/*
 * Rebuilds dropBoxCredentialBO objects from a parcel through their Parcel constructor and makes
 * typed arrays of them for dropBoxCredentialBO.CREATOR.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class DropBoxCredentialBOCreator implements Parcelable.Creator<dropBoxCredentialBO>
{
    @Override
    public dropBoxCredentialBO createFromParcel(Parcel source)
    {
        return new dropBoxCredentialBO(source);
    }

    @Override
    public dropBoxCredentialBO[] newArray(int size)
    {
        return new dropBoxCredentialBO[size];
    }
}
