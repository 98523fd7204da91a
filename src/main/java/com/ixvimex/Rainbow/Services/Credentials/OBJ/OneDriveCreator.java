/*
 * Rebuilds oneDriveCredentialObj instances from a Parcel through its Parcel constructor, and
 * allocates arrays of that type whose slots start as null.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class OneDriveCreator implements Parcelable.Creator<oneDriveCredentialObj> {
	
	@Override
	public oneDriveCredentialObj createFromParcel(Parcel source) {
		return new oneDriveCredentialObj(source);
	}

	@Override
	public oneDriveCredentialObj[] newArray(int size) {
		return new oneDriveCredentialObj[size];
	}
};
