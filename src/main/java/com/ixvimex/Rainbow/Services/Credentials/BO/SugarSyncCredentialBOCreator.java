/*
 * Rebuilds sugarSyncCredentialBO objects from a Parcel by passing it to the class's Parcel-reading
 * constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class SugarSyncCredentialBOCreator implements Parcelable.Creator<sugarSyncCredentialBO>
{
    @Override
    public sugarSyncCredentialBO createFromParcel(Parcel source)
    {
        return new sugarSyncCredentialBO(source);
    }

    @Override
    public sugarSyncCredentialBO[] newArray(int size)
    {
        // Returns an array whose slots are all null.
        return new sugarSyncCredentialBO[size];
    }
}
