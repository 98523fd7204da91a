/*
 * Credential type for pCloud that reuses the OAuth token fields and expiry check of
 * oauthCredentialObj. It builds a PCloudFileSystem named after this credential. A near-expiry
 * token triggers a PCloudOAuth request whose listener marks this object connected or disconnected.
 * It adds no fields, so parcelling is the superclass's.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.oauth2.PCloudOAuth;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.PCloudFileSystem;

public class pCloudCredentialObj extends oauthCredentialObj {
	
	public pCloudCredentialObj() {
		
	}

	@Override
	public CloudService createProvider() {
 		CloudService svc = new PCloudFileSystem(this);
 		svc.setServiceName(name);
		return svc;
	}
	
	@Override
	protected void onTokenExpired() {
		// The request runs through the delegate, so the connected state is set by
		// PCloudRefreshListener, not by this method.
		PCloudOAuth act = new PCloudOAuth(this);
		act.setDelegate(new PCloudRefreshListener(this));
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
    public static final Parcelable.Creator<pCloudCredentialObj> CREATOR = new PCloudCreator();
    
    public pCloudCredentialObj(Parcel sourcePcl) {
        super(sourcePcl);
    }
}
