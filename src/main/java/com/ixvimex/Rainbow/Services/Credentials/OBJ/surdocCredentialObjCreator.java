/*
 * Rebuilds a surdocCredentialObj from a parcel through its Parcel constructor, and makes typed
 * arrays of null slots for Android's Parcelable machinery.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class surdocCredentialObjCreator implements Parcelable.Creator<surdocCredentialObj> {
    @Override
    public surdocCredentialObj createFromParcel(Parcel source) {
        return new surdocCredentialObj(source);
    }

    @Override
    public surdocCredentialObj[] newArray(int i) {
        return new surdocCredentialObj[i];
    }
}
