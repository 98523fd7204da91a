/*
 * Rebuilds sugarSyncCredentialObj instances from a Parcel through its Parcel constructor, and
 * allocates arrays of that type whose slots start as null.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

class SugarSyncCreator implements Parcelable.Creator<sugarSyncCredentialObj> {
	
	@Override
	public sugarSyncCredentialObj createFromParcel(Parcel source) {
		return new sugarSyncCredentialObj(source);
	}

	@Override
	public sugarSyncCredentialObj[] newArray(int size) {
		return new sugarSyncCredentialObj[size];
	}
};
