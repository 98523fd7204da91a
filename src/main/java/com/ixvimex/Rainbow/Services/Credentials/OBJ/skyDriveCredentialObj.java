/*
 * Credential type for SkyDrive that reuses the OAuth token fields and expiry check of
 * oauthCredentialObj. It builds a SkyDriveProvider named after this credential. A near-expiry
 * token triggers a SkyDriveOAuth request whose listener marks this object connected or
 * disconnected. It adds no fields, so parcelling is the superclass's.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.oauth2.SkyDriveOAuth;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.SkyDriveProvider;

public class skyDriveCredentialObj extends oauthCredentialObj {
	
	public skyDriveCredentialObj() {
		
	}
	
	@Override
	public CloudService createProvider() {
 		CloudService svc = new SkyDriveProvider(this);
 		svc.setServiceName(name);
		return svc;
	}
	
	@Override
	protected void onTokenExpired() {
		// The outcome arrives later through SkyDriveRefreshListener rather than as a return value.
		SkyDriveOAuth act = new SkyDriveOAuth(this);
		act.setDelegate(new SkyDriveRefreshListener(this));
		act.getCredentialsForAccess();	
	}
	

	@Override
	public int describeContents() {
		return 0;
	}
 

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
    public static final Parcelable.Creator<skyDriveCredentialObj> CREATOR = new SkyDriveCreator();
    
    public skyDriveCredentialObj(Parcel sourcePcl) {
        super(sourcePcl);
    }
}
