/*
 * Rebuilds an egnyteCredentialObj, domain included, through its Parcel constructor, and makes
 * typed arrays of null slots for Android's Parcelable machinery.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class egnyteCredentialObjCreator implements Parcelable.Creator<egnyteCredentialObj> {
    @Override
    public egnyteCredentialObj createFromParcel(Parcel source) {
        return new egnyteCredentialObj(source);
    }

    @Override
    public egnyteCredentialObj[] newArray(int i) {
        return new egnyteCredentialObj[i];
    }
}
