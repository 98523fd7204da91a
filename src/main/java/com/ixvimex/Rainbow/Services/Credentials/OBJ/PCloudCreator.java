/*
 * Rebuilds pCloudCredentialObj instances from a Parcel through its Parcel constructor, and
 * allocates arrays of that type whose slots start as null.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class PCloudCreator implements Parcelable.Creator<pCloudCredentialObj> {
	
	@Override
	public pCloudCredentialObj createFromParcel(Parcel source) {
		return new pCloudCredentialObj(source);
	}

	@Override
	public pCloudCredentialObj[] newArray(int size) {
		return new pCloudCredentialObj[size];
	}
};
