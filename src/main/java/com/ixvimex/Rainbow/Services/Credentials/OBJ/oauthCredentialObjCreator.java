/*
 * Rebuilds an oauthCredentialObj from a parcel through its Parcel constructor, and makes typed
 * arrays of null slots for Android's Parcelable machinery.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class oauthCredentialObjCreator implements Parcelable.Creator<oauthCredentialObj> {
    @Override
    public oauthCredentialObj createFromParcel(Parcel source) {
        return new oauthCredentialObj(source);
    }

    @Override
    public oauthCredentialObj[] newArray(int i) {
        return new oauthCredentialObj[i];
    }
}
