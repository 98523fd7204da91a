/*
 * Holds an OAuth access token, a refresh token and an expiry time, and decides from them whether
 * the credential can be used. ensureValidToken marks the credential disconnected when no access
 * token is stored or it is not already connected. It marks it connected when expiry is more than
 * 20 minutes away, and otherwise calls onTokenExpired, which subclasses override to start a
 * refresh. The token fields are parcelled after the superclass's fields in a fixed order that the
 * Parcel constructor reads back.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class oauthCredentialObj extends genericCredentialObj {
	private String oauthAccessToken;
	/**
	 * This is in epoch milliseconds, compared with System.currentTimeMillis(). A new object starts
	 * at the current time, so its first check treats the token as expiring.
	 */
	private long oauthExpirationDate;
	private String oauthRefreshToken;

	public oauthCredentialObj() {
		oauthExpirationDate =  System.currentTimeMillis() ;
		oauthRefreshToken = "";
		oauthAccessToken = "";
	}

	public void ensureValidToken() {
		if (getOauthAccessToken().length()==0) {
			markDisconnected();
		} else {
			if (isConnected()) {

				long lastExpiration = getOauthExpirationDate();
				long now = System.currentTimeMillis();
				// This gives the seconds from expiry to now, which is negative while the token is
				// still valid. Expiry 30 minutes ahead gives -1800 and keeps the credential
				// connected. Expiry 10 minutes ahead gives -600 and starts a refresh.
				long validity = ((now - lastExpiration) / 1000);
				 
				// refresh once the token expires within 20 minutes or already has
				if (validity > -20*60 ) {
					onTokenExpired();
				} else {
					markConnected();
				}
			} else {
				markDisconnected();
			}
		} 
	}

	/**
	 * The default only logs; subclasses replace it with a call that fetches new credentials.
	 */
	protected void onTokenExpired() {
		Log.d("oauth", "please override me");
	}
 

	public String getOauthAccessToken() {
		return oauthAccessToken;
	}
	public long getOauthExpirationDate() {
		return oauthExpirationDate;
	}
 
	public String getOauthRefreshToken() {
		return oauthRefreshToken;
	}

 

 
	public void setOauthAccessToken(String oauthAccessToken) {
		this.oauthAccessToken = oauthAccessToken;
	}

	public void setOauthExpirationDate(long oauthExpirationDate) {
		this.oauthExpirationDate = oauthExpirationDate;
	}
 

	public void setOauthRefreshToken(String oauthRefreshToken) {
		this.oauthRefreshToken = oauthRefreshToken;
	}

	
@Override
public int describeContents() {
	return 0;
}
 
@Override
public void writeToParcel(Parcel dest, int flags) {
    // Superclass fields go first, then the access token, refresh token and expiry; the Parcel
    // constructor must read them in exactly this order.
    super.writeToParcel(dest, flags);
	dest.writeString(oauthAccessToken);
	dest.writeString(oauthRefreshToken);
	dest.writeLong(oauthExpirationDate);
}
public static final Parcelable.Creator<oauthCredentialObj> CREATOR = new oauthCredentialObjCreator();


public oauthCredentialObj(Parcel sourcePcl) {
    super(sourcePcl);
	oauthAccessToken = sourcePcl.readString();
	oauthRefreshToken = sourcePcl.readString();
	oauthExpirationDate = sourcePcl.readLong();
}

}
