/*
 * Turns a Parcel back into a pogoPlugCredentialBO by delegating to the class's Parcel constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class PogoPlugCredentialBOCreator implements Parcelable.Creator<pogoPlugCredentialBO>
{
    @Override
    public pogoPlugCredentialBO createFromParcel(Parcel source)
    {
        return new pogoPlugCredentialBO(source);
    }

    @Override
    public pogoPlugCredentialBO[] newArray(int size)
    {
        // Java fills the new array with nulls.
        return new pogoPlugCredentialBO[size];
    }
}
