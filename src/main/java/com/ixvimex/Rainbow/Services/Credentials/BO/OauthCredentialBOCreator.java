/*
 * Recreates oauthCredentialBO instances from a Parcel by delegating to the class's Parcel-reading
 * constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

class OauthCredentialBOCreator implements Parcelable.Creator<oauthCredentialBO>
{
    @Override
    public oauthCredentialBO createFromParcel(Parcel source)
    {
        return new oauthCredentialBO(source);
    }

    @Override
    public oauthCredentialBO[] newArray(int size)
    {
        // Slots of the returned array are null.
        return new oauthCredentialBO[size];
    }
}
