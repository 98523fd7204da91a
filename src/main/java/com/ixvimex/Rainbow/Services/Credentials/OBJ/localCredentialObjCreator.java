/*
 * Turns parcels back into localCredentialObj instances and builds typed arrays for them;
 * newArray(i) returns an array of i null slots.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Target of localCredentialObj.CREATOR. It delegates to the Parcel constructor.
 */
class localCredentialObjCreator implements Parcelable.Creator<localCredentialObj> {
    @Override
    public localCredentialObj createFromParcel(Parcel source) {
        // What gets read, and in which order, is decided by localCredentialObj's Parcel
        // constructor.
        return new localCredentialObj(source);
    }

    @Override
    public localCredentialObj[] newArray(int i) {
        return new localCredentialObj[i];
    }
}
