/*
 * Drive credential that builds a DriveService bound to itself. When onTokenExpired runs, it starts
 * a new DriveOAuthService login whose delegate reports the outcome back to this object. It adds no
 * fields to the base oauthCredentialObj parcel.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.oauth2.DriveOAuthService;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveService;

public class driveCredentialObj extends oauthCredentialObj {

    public static final Parcelable.Creator<driveCredentialObj> CREATOR = new driveCredentialObjCreator();

    public driveCredentialObj() {
        super();
    }

    @Override
    public CloudService createProvider(){
        CloudService cloudservice = new DriveService(this);
        // The service is labelled with this credential's display name.
        cloudservice.setServiceName(name);
        return cloudservice;
    }

    @Override
    protected void onTokenExpired() {
        DriveOAuthService service = new DriveOAuthService(this);
        // The delegate is attached before the request starts, so the login result reaches this
        // object's markConnected or markDisconnected.
        service.setDelegate(new driveAccessDelegate(this));
        service.getCredentialsForAccess();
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

    public driveCredentialObj(Parcel in) {
        super(in);
    }

}
