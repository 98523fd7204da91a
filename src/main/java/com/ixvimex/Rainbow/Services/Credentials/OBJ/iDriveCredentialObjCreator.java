/*
 * Rebuilds an iDriveCredentialObj, user id and password included, through its Parcel constructor,
 * and makes typed arrays of null slots.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class iDriveCredentialObjCreator implements Parcelable.Creator<iDriveCredentialObj> {
    @Override
    public iDriveCredentialObj createFromParcel(Parcel source) {
        return new iDriveCredentialObj(source);
    }

    @Override
    public iDriveCredentialObj[] newArray(int i) {
        return new iDriveCredentialObj[i];
    }
}
