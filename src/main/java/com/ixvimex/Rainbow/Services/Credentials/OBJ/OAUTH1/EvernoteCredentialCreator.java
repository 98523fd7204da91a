/*
 * Rebuilds evernoteCredentialObj instances from a Parcel for Android's Parcelable mechanism, with
 * all field reading done by that class's Parcel constructor.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

class EvernoteCredentialCreator implements Parcelable.Creator<evernoteCredentialObj> {

	@Override
	public evernoteCredentialObj createFromParcel(Parcel source) {
		return new evernoteCredentialObj(source);
	}

	@Override
	public evernoteCredentialObj[] newArray(int size) {
		return new evernoteCredentialObj[size];
	}

}
