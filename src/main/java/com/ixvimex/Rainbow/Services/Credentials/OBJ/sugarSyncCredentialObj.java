/*
 * Credential type for SugarSync that keeps access-token and refresh-token location strings plus
 * the time the access token was activated. ensureValidToken marks it disconnected when either
 * location is empty or it is not already connected. It keeps it connected for an hour after
 * activation and then calls refreshCredentials. refreshCredentials starts a SugarSyncService
 * request whose listener sets the connected state. The two locations and the activation time are
 * parcelled after the superclass fields.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.login.SugarSyncService;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.SugarSyncStorage;

public class sugarSyncCredentialObj extends genericCredentialObj {

	String accessTokenLocation;
	
	String refreshTokenLocation;
	boolean refreshTokenAvailable;
	
	long activationDate;
 
	
	public sugarSyncCredentialObj() {
	 
		accessTokenLocation = "";
		refreshTokenLocation = "";
 
		// This is in epoch milliseconds; a new object counts as freshly activated, so its first
		// hour needs no refresh.
		activationDate = System.currentTimeMillis() ;
	}
 
	@Override
	public CloudService createProvider() {
		CloudService svc = new SugarSyncStorage(this);
		svc.setServiceName(name);
		return svc;
	}
	
	public void ensureValidToken() {
		if (getSugarSyncRefreshTokenLocation().length() == 0 ||
			getSugarSyncAccessTokenLocation().length() == 0) {
			markDisconnected();
		} else {
			if (isConnected()) {
 			 
 
				long lastActivationDate = getSugarSyncActivationDate();
				long now = System.currentTimeMillis() ;
				// This gives the seconds since activation. Activation 90 minutes ago gives 5400
				// and starts a refresh, while 30 minutes ago gives 1800 and keeps the credential
				// connected.
				long validity = ((now - lastActivationDate) / 1000);

				// refresh once the access token is older than an hour
				if (validity > 3600 ) {
					refreshCredentials();
				} else {
					markConnected();
				}


			} else {
				markDisconnected();
			} 
		}
	}
	
	public void refreshCredentials()  {
		 
		// The request reports back through SugarSyncRefreshListener, which marks this object
		// connected or disconnected once it finishes.
		final SugarSyncService sgs = new SugarSyncService(this);		
		sgs.setDelegate(new SugarSyncRefreshListener(this));
		sgs.getCredentialsForAccess();
		
		 
	}
	

 
	public String getSugarSyncAccessTokenLocation() {
		return accessTokenLocation;
	}
	public long getSugarSyncActivationDate() {
		return activationDate;
	}
 
	
	
	public String getSugarSyncRefreshTokenLocation() {
		return refreshTokenLocation;
	}
 
	
	public void setSugarSyncAccessTokenLocation(String accessTokenLocation) {
		this.accessTokenLocation = accessTokenLocation;
	}
 

	public void setSugarSyncActivationDate(long activationDate) {
		this.activationDate = activationDate;
	}
 
	public void setSugarSyncRefreshTokenAvailable(boolean refreshTokenAvailable) {
		this.refreshTokenAvailable = refreshTokenAvailable;
	}
	
	public void setSugarSyncRefreshTokenLocation(String refreshTokenLocation) {
		this.refreshTokenLocation = refreshTokenLocation;
	}
 

	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    	// The Parcel constructor reads these back in the same order: access location, refresh
    	// location, activation time.
    	dest.writeString(accessTokenLocation);
    	dest.writeString(refreshTokenLocation);
    	dest.writeLong(activationDate);
    }
    public static final Parcelable.Creator<sugarSyncCredentialObj> CREATOR = new SugarSyncCreator();
    
    public sugarSyncCredentialObj(Parcel sourcePcl) {
        super(sourcePcl);
    	accessTokenLocation = sourcePcl.readString();
    	refreshTokenLocation = sourcePcl.readString();
    	activationDate = sourcePcl.readLong();
    }
}
