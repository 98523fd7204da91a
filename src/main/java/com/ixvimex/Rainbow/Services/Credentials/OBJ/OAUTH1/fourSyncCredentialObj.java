/*
 * Credential that inherits the OAuth 1 token pair and its parceling from oauth1CredentialObj, and
 * turns itself into a FourSyncClient provider named after the credential.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.providers.FourSyncClient;

public class fourSyncCredentialObj extends oauth1CredentialObj {

	public fourSyncCredentialObj() {
		super();

	}

	@Override
	public CloudService createProvider() {

		CloudService fourSyncClient = new FourSyncClient(this);
		fourSyncClient.setServiceName(this.name);

		return fourSyncClient;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adds no fields of its own, so the parent's write order is the whole layout that the
		// Parcel constructor reads back.
		super.writeToParcel(dest, flags);
	}

	/**
	 * Android finds this static CREATOR by name, which lets an unparceled object come back as
	 * fourSyncCredentialObj rather than the parent type.
	 */
	public static final Parcelable.Creator<fourSyncCredentialObj> CREATOR = new FourSyncCredentialCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	public fourSyncCredentialObj(Parcel in) {

		super(in);
	}

}
