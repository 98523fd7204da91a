/*
 * Rebuilds bitcasaCredentialBO objects from a parcel through their Parcel constructor and makes
 * typed arrays of them for bitcasaCredentialBO.CREATOR.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class BitcasaCredentialBOCreator implements Parcelable.Creator<bitcasaCredentialBO>
{
    @Override
    public bitcasaCredentialBO createFromParcel(Parcel source)
    {
        return new bitcasaCredentialBO(source);
    }

    @Override
    public bitcasaCredentialBO[] newArray(int size)
    {
        return new bitcasaCredentialBO[size];
    }
}
