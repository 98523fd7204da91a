/*
 * Rebuilds a bitcasaCredentialObj from a parcel through its Parcel constructor, and makes typed
 * arrays of null slots for Android's Parcelable machinery.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class bitcasaCredentialObjCreator implements Parcelable.Creator<bitcasaCredentialObj> {
    @Override
    public bitcasaCredentialObj createFromParcel(Parcel source) {
        return new bitcasaCredentialObj(source);
    }

    @Override
    public bitcasaCredentialObj[] newArray(int i) {
        return new bitcasaCredentialObj[i];
    }
}
