/*
 * Rebuilds a dropBoxCredentialObj from a parcel through its Parcel constructor, and makes typed
 * arrays of null slots for Android's Parcelable machinery.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class dropBoxCredentialObjCreator implements Parcelable.Creator<dropBoxCredentialObj> {
    @Override
    public dropBoxCredentialObj createFromParcel(Parcel source) {
        return new dropBoxCredentialObj(source);
    }

    @Override
    public dropBoxCredentialObj[] newArray(int i) {
        return new dropBoxCredentialObj[i];
    }
}
