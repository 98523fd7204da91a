/*
 * Rebuilds a plain genericCredentialObj from a parcel through its Parcel constructor, and makes
 * typed arrays of null slots for Android's Parcelable machinery.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class genericCredentialObjCreator implements Parcelable.Creator<genericCredentialObj> {

    @Override
    public genericCredentialObj createFromParcel(Parcel source) {
        return new genericCredentialObj(source);
    }

    @Override
    public genericCredentialObj[] newArray(int i) {
        return new genericCredentialObj[i];
    }
}
