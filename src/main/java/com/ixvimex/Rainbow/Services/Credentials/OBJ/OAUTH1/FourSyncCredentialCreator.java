/*
 * Rebuilds fourSyncCredentialObj instances from a Parcel for Android's Parcelable mechanism, with
 * all field reading done by that class's Parcel constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

class FourSyncCredentialCreator implements Parcelable.Creator<fourSyncCredentialObj> {

	@Override
	public fourSyncCredentialObj createFromParcel(Parcel source) {
		return new fourSyncCredentialObj(source);
	}

	@Override
	public fourSyncCredentialObj[] newArray(int size) {
		return new fourSyncCredentialObj[size];
	}

}
