/*
 * Rebuilds fourSyncCredentialBO objects from a Parcel through its Parcel constructor, and
 * allocates typed arrays of them for the Parcelable framework.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

class FourSyncCredentialCreator implements Parcelable.Creator<fourSyncCredentialBO> {

	@Override
	public fourSyncCredentialBO createFromParcel(Parcel source) {
		return new fourSyncCredentialBO(source);
	}

	@Override
	public fourSyncCredentialBO[] newArray(int size) {
		return new fourSyncCredentialBO[size];
	}

}
