/*
 * Rebuilds pogoPlugCredentialObj instances from a Parcel through its Parcel constructor, and
 * allocates arrays of that type whose slots start as null.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class PogoPlugCreator implements Parcelable.Creator<pogoPlugCredentialObj> {
	
	@Override
	public pogoPlugCredentialObj createFromParcel(Parcel source) {
		return new pogoPlugCredentialObj(source);
	}

	@Override
	public pogoPlugCredentialObj[] newArray(int size) {
		return new pogoPlugCredentialObj[size];
	}
};
