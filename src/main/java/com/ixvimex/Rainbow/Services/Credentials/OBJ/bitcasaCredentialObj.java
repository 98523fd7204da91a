/*
 * Bitcasa credential that builds a BitcasaFileService bound to itself. When onTokenExpired runs,
 * it starts a new BitcasaOAuthService login whose delegate reports the outcome back to this
 * object. It adds no fields to the base oauthCredentialObj parcel.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.oauth2.BitcasaOAuthService;
import com.ixvimex.Rainbow.cloud.BitcasaFileService;
import com.ixvimex.Rainbow.cloud.CloudService;

public class bitcasaCredentialObj extends oauthCredentialObj {

    public static final Parcelable.Creator<bitcasaCredentialObj> CREATOR  =new bitcasaCredentialObjCreator();

    @Override
    public CloudService createProvider(){
        CloudService cloudservice = new BitcasaFileService(this);
        // The service is labelled with this credential's display name.
        cloudservice.setServiceName(name);
        return cloudservice;
    }

    @Override
    protected void onTokenExpired() {
        BitcasaOAuthService service = new BitcasaOAuthService(this);
        // The delegate is attached before the request starts, so the login result is routed to
        // this object's markConnected or markDisconnected.
        service.setDelegate(new bitcasaAccessDelegate(this));
        service.getCredentialsForAccess();
    }

    public bitcasaCredentialObj() {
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

    public bitcasaCredentialObj(Parcel in) {
        super(in);
    }
}
