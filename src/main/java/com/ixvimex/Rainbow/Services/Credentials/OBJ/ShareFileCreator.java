/*
 * Rebuilds shareFileCredentialObj instances from a Parcel through its Parcel constructor, and
 * allocates arrays of that type whose slots start as null.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class ShareFileCreator implements Parcelable.Creator<shareFileCredentialObj> {
	
	@Override
	public shareFileCredentialObj createFromParcel(Parcel source) {
		return new shareFileCredentialObj(source);
	}

	@Override
	public shareFileCredentialObj[] newArray(int size) {
		return new shareFileCredentialObj[size];
	}
};
