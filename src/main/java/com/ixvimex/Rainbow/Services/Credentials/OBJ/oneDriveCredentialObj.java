/*
 * Credential type for OneDrive that reuses the OAuth token fields and expiry check of
 * oauthCredentialObj. It builds a OneDriveService named after this credential. When the inherited
 * check finds the token near expiry, it starts a OneDriveOAuthService request for new credentials.
 * It adds no fields, so parcelling is left entirely to the superclass.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.oauth2.OneDriveOAuthService;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.OneDriveService;

public class oneDriveCredentialObj extends oauthCredentialObj {

	public oneDriveCredentialObj() {
		
	}
	
	@Override
	public CloudService createProvider() {
 		CloudService svc = new OneDriveService(this);
 		svc.setServiceName(name);
		return svc;
	}
	
	@Override
	protected void onTokenExpired() {
		// The request is started here and its outcome is reported to the delegate, not returned,
		// so the connected state may change after this method exits.
		OneDriveOAuthService act = new OneDriveOAuthService(this);
		act.setDelegate(new oneDriveAccessDelegate(this));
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
	
    public static final Parcelable.Creator<oneDriveCredentialObj> CREATOR = new OneDriveCreator();
    
    public oneDriveCredentialObj(Parcel sourcePcl) {
        super(sourcePcl);
    }
    

 
}
