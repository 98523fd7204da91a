/*
 * Rebuilds oauth1CredentialBO objects from a Parcel through its Parcel constructor, and allocates
 * typed arrays of them for the Parcelable framework.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

class OAuth1CredentialCreator implements Parcelable.Creator<oauth1CredentialBO> {

	@Override
	public oauth1CredentialBO createFromParcel(Parcel source) {
		return new oauth1CredentialBO(source);
	}

	@Override
	public oauth1CredentialBO[] newArray(int size) {
		return new oauth1CredentialBO[size];
	}

}
