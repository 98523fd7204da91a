/*
 * Rebuilds a driveCredentialObj from a parcel through its Parcel constructor, and makes typed
 * arrays of null slots for Android's Parcelable machinery.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class driveCredentialObjCreator implements Parcelable.Creator<driveCredentialObj> {
    @Override
    public driveCredentialObj createFromParcel(Parcel source) {
        return new driveCredentialObj(source);
    }

    @Override
    public driveCredentialObj[] newArray(int i) {
        return new driveCredentialObj[i];
    }
}
