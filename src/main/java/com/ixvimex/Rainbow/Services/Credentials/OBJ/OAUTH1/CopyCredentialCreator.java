/*
 * Rebuilds copyCredentialObj instances from a Parcel for Android's Parcelable mechanism, with all
 * field reading done by that class's Parcel constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

class CopyCredentialCreator implements Parcelable.Creator<copyCredentialObj> {

	@Override
	public copyCredentialObj createFromParcel(Parcel source) {
		return new copyCredentialObj(source);
	}

	@Override
	public copyCredentialObj[] newArray(int size) {
		return new copyCredentialObj[size];
	}

}
