/*
 * Rebuilds a megaCredentialObj, master key and sequence number included, through its Parcel
 * constructor, and makes typed arrays of null slots.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class megaCredentialObjCreator implements Parcelable.Creator<megaCredentialObj> {
    @Override
    public megaCredentialObj createFromParcel(Parcel source) {
        return new megaCredentialObj(source);
    }

    @Override
    public megaCredentialObj[] newArray(int i) {
        return new megaCredentialObj[i];
    }
}
