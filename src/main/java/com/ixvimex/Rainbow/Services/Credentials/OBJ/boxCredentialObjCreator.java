/*
 * Rebuilds a boxCredentialObj from a parcel through its Parcel constructor, and makes typed arrays
 * of null slots for Android's Parcelable machinery.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class boxCredentialObjCreator implements Parcelable.Creator<boxCredentialObj> {
    @Override
    public boxCredentialObj createFromParcel(Parcel source) {
        return new boxCredentialObj(source);
    }

    @Override
    public boxCredentialObj[] newArray(int i) {
        return new boxCredentialObj[i];
    }
}
