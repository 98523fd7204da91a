/*
 * Credential that inherits the OAuth 1 token pair and its parceling from oauth1CredentialObj, and
 * turns itself into an EvernoteService provider named after the credential.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.providers.EvernoteService;

public class evernoteCredentialObj extends oauth1CredentialObj {

	public evernoteCredentialObj() {
		super();
	}

	@Override
	public CloudService createProvider() {

		CloudService evernoteService = new EvernoteService(this);
		evernoteService.setServiceName(this.name);

		return evernoteService;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adds no fields of its own, so the parent's write order is the whole layout that the
		// Parcel constructor reads back.
		super.writeToParcel(dest, flags);
	}

	/**
	 * Android finds this static CREATOR by name, which lets an unparceled object come back as
	 * evernoteCredentialObj rather than the parent type.
	 */
	public static final Parcelable.Creator<evernoteCredentialObj> CREATOR = new EvernoteCredentialCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	public evernoteCredentialObj(Parcel in) {

		super(in);
	}

}
