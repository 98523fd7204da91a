/*
 * Rebuilds smartCloudCredentialObj instances from a Parcel through its Parcel constructor,
 * including their account list, and allocates arrays of that type whose slots start as null.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class SmartCloudCreator implements Parcelable.Creator<smartCloudCredentialObj> {
	
	@Override
	public smartCloudCredentialObj createFromParcel(Parcel source) {
		return new smartCloudCredentialObj(source);
	}

	@Override
	public smartCloudCredentialObj[] newArray(int size) {
		return new smartCloudCredentialObj[size];
	}
};
