/*
 * Egnyte credential that adds a domain string to the OAuth credential. It builds an
 * EgnyteFileProvider bound to itself, and when onTokenExpired runs it starts a new
 * EgnyteOAuthService login whose delegate reports back here. The domain is appended to the parcel
 * after the base fields.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.oauth2.EgnyteOAuthService;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.EgnyteFileProvider;

public class egnyteCredentialObj extends oauthCredentialObj {

    public static final Parcelable.Creator<egnyteCredentialObj> CREATOR  =new egnyteCredentialObjCreator();
    /**
     * Starts as the empty string; setDomain may store null, which Parcel writes and reads back as
     * null.
     */
    String domain;

    @Override
    public CloudService createProvider(){
        CloudService cloudservice = new EgnyteFileProvider(this);
        cloudservice.setServiceName(name);
        return cloudservice;
    }

    @Override
    protected void onTokenExpired() {
        EgnyteOAuthService service = new EgnyteOAuthService(this);
        // The delegate is attached before the request starts, so the result reaches markConnected
        // or markDisconnected.
        service.setDelegate(new egnyteAccessDelegate(this));
        service.getCredentialsForAccess();
    }

    public egnyteCredentialObj() {
        super();
        domain = "";
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        // Must stay last and match the read in the Parcel constructor, which takes it right after
        // super(in).
        dest.writeString(domain);
    }

    public egnyteCredentialObj(Parcel in){
        super(in);
        domain = in.readString();
    }

}
