/*
 * Rebuilds oauth1CredentialObj instances from a Parcel for Android's Parcelable mechanism, with
 * all field reading done by that class's Parcel constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

class OAuth1CredentialCreator implements Parcelable.Creator<oauth1CredentialObj> {

	@Override
	public oauth1CredentialObj createFromParcel(Parcel source) {
		return new oauth1CredentialObj(source);
	}

	@Override
	public oauth1CredentialObj[] newArray(int size) {
		return new oauth1CredentialObj[size];
	}

}
