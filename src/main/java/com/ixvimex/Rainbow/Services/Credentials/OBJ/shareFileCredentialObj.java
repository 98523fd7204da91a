/*
 * Credential type for ShareFile that adds a sub-domain and an appCp string to the OAuth token
 * fields of oauthCredentialObj. It builds a ShareFileProvider from this object. A near-expiry
 * token triggers a ShareFileOAuth request whose listener marks this object connected or
 * disconnected.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.oauth2.ShareFileOAuth;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.ShareFileProvider;

public class shareFileCredentialObj extends oauthCredentialObj {
	/**
	 * Neither extra field is set by the no-arg constructor, so both stay null until their setters
	 * run; Parcel writes and reads null strings.
	 */
	private String subDomain; 
	private String appCp;
	
	public shareFileCredentialObj() {
	}
	
	@Override
	public CloudService createProvider() {
 		CloudService svc = new ShareFileProvider(this);
 		svc.setServiceName(name);
		return svc;
	}
	
	@Override
	protected void onTokenExpired() {
		ShareFileOAuth act = new ShareFileOAuth(this);
		act.setDelegate(new ShareFileRefreshListener(this));
		act.getCredentialsForAccess();	
	}
	
	
	public String getAppCp() {
		return appCp;
	}
	public String getSubDomain() {
		return subDomain;
	}
	


	public void setAppCp(String appCp) {
		this.appCp = appCp;
	}
	public void setSubDomain(String subDomain) {
		this.subDomain = subDomain;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    	// These two follow the inherited OAuth fields, and the Parcel constructor reads them back
    	// in the same order.
    	dest.writeString(subDomain);
    	dest.writeString(appCp);
    }
    public static final Parcelable.Creator<shareFileCredentialObj> CREATOR = new ShareFileCreator();
    
    public shareFileCredentialObj(Parcel sourcePcl) {
        super(sourcePcl);
    	subDomain = sourcePcl.readString();
    	appCp = sourcePcl.readString();
    }
    
    
}
