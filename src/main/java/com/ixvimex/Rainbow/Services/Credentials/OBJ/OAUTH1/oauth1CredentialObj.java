/*
 * Credential that holds an OAuth 1 token and token secret on top of the generic credential fields,
 * and writes both to a Parcel after the parent's data.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;

public class oauth1CredentialObj extends genericCredentialObj {

	private String oauthToken;
	private String oauthTokenSecret;

	public oauth1CredentialObj() {
		super();

		// The tokens start as empty strings rather than null, so a new credential has blank
		// tokens.
		this.oauthToken = "";
		this.oauthTokenSecret = "";
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		this.oauthTokenSecret = oauthTokenSecret;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		// The order matters: the Parcel constructor reads the token and then the secret, right
		// after the parent's fields, and swapping these two lines would swap the values.
		dest.writeString(this.oauthToken);
		dest.writeString(this.oauthTokenSecret);

	}

	public static final Parcelable.Creator<oauth1CredentialObj> CREATOR = new OAuth1CredentialCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	public oauth1CredentialObj(Parcel in) {
		super(in);

		// This must mirror writeToParcel exactly, with the parent's fields first and then the
		// token and then the secret.
		this.oauthToken = in.readString();
		this.oauthTokenSecret = in.readString();
	}

}
