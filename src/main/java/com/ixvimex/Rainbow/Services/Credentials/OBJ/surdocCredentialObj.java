/*
 * OAuth credential type with no provider and no refresh of its own. createProvider returns null,
 * and onTokenExpired keeps the inherited logging default. It adds no fields, so parcelling is left
 * to the superclass.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;

public class surdocCredentialObj extends oauthCredentialObj {
	public surdocCredentialObj() {

	}

	@Override
	public CloudService createProvider() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
    public static final Parcelable.Creator<surdocCredentialObj> CREATOR = new surdocCredentialObjCreator();
    
    public surdocCredentialObj(Parcel sourcePcl) {
        super(sourcePcl);
    }
 
}
