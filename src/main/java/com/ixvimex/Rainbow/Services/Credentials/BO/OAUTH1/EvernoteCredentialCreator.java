/*
 * Rebuilds evernoteCredentialBO objects from a Parcel through its Parcel constructor, and
 * allocates typed arrays of them for the Parcelable framework.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

class EvernoteCredentialCreator implements Parcelable.Creator<evernoteCredentialBO> {

	@Override
	public evernoteCredentialBO createFromParcel(Parcel source) {
		return new evernoteCredentialBO(source);
	}

	@Override
	public evernoteCredentialBO[] newArray(int size) {
		return new evernoteCredentialBO[size];
	}

}
