/*
 * Rebuilds skyDriveCredentialObj instances from a Parcel through its Parcel constructor, and
 * allocates arrays of that type whose slots start as null.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class SkyDriveCreator implements Parcelable.Creator<skyDriveCredentialObj> {
	
	@Override
	public skyDriveCredentialObj createFromParcel(Parcel source) {
		return new skyDriveCredentialObj(source);
	}

	@Override
	public skyDriveCredentialObj[] newArray(int size) {
		return new skyDriveCredentialObj[size];
	}
};
