/*
 * Box credential that builds a BoxFileService bound to itself. When onTokenExpired runs, it starts
 * a new BoxOAuthService login whose delegate reports the outcome back to this object. It adds no
 * fields to the base oauthCredentialObj parcel.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.oauth2.BoxOAuthService;
import com.ixvimex.Rainbow.cloud.BoxFileService;
import com.ixvimex.Rainbow.cloud.CloudService;

public class
        boxCredentialObj extends oauthCredentialObj {

    public static final Parcelable.Creator<boxCredentialObj> CREATOR  =new boxCredentialObjCreator();

    @Override
    public CloudService createProvider(){
        CloudService cloudservice = new BoxFileService(this);
        // The service is labelled with this credential's display name.
        cloudservice.setServiceName(name);
        return cloudservice;
    }

    @Override
    protected void onTokenExpired() {
        BoxOAuthService service = new BoxOAuthService(this);
        // The delegate is attached before the request starts, so the login result reaches this
        // object's markConnected or markDisconnected.
        service.setDelegate(new boxAccessDelegate(this));
        service.getCredentialsForAccess();
    }

    public boxCredentialObj() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is appended, so the Parcel constructor reads back only what super wrote.
        super.writeToParcel(dest, flags);
    }

    public boxCredentialObj(Parcel in) {
        super(in);
    }
}
