/*
 * Rebuilds a mediaFireCredentialObj, its four extra fields included, through its Parcel
 * constructor, and makes typed arrays of null slots.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class mediaFireCredentialObjCreator implements Parcelable.Creator<mediaFireCredentialObj> {
    @Override
    public mediaFireCredentialObj createFromParcel(Parcel source) {
        return new mediaFireCredentialObj(source);
    }

    @Override
    public mediaFireCredentialObj[] newArray(int i) {
        return new mediaFireCredentialObj[i];
    }
}
