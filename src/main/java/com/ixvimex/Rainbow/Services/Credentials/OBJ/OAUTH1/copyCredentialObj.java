/*
 * Credential that inherits the OAuth 1 token pair and its parceling from oauth1CredentialObj, and
 * turns itself into a CopyService provider named after the credential.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.providers.CopyService;

public class copyCredentialObj extends oauth1CredentialObj {

	public copyCredentialObj() {
		super();
	}

	@Override
	public CloudService createProvider() {

		CloudService copyService = new CopyService(this);
		copyService.setServiceName(this.name);

		return copyService;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adds no fields of its own, so the parent's write order is the whole layout that the
		// Parcel constructor reads back.
		super.writeToParcel(dest, flags);
	}

	/**
	 * Android finds this static CREATOR by name, which lets an unparceled object come back as
	 * copyCredentialObj rather than the parent type.
	 */
	public static final Parcelable.Creator<copyCredentialObj> CREATOR = new CopyCredentialCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	public copyCredentialObj(Parcel in) {

		super(in);
	}

}
