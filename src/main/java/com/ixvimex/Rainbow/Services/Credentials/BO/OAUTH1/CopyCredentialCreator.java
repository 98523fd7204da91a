/*
 * Rebuilds copyCredentialBO objects from a Parcel through its Parcel constructor, and allocates
 * typed arrays of them for the Parcelable framework.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

class CopyCredentialCreator implements Parcelable.Creator<copyCredentialBO> {

	@Override
	public copyCredentialBO createFromParcel(Parcel source) {
		return new copyCredentialBO(source);
	}

	@Override
	public copyCredentialBO[] newArray(int size) {
		return new copyCredentialBO[size];
	}

}
