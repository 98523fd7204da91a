/*
 * Dropbox credential that builds a DropboxProvider bound to itself and labelled with the display
 * name. It adds no parcel fields of its own.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DropboxProvider;

/**
 * Unlike the Box, Bitcasa, Drive and Egnyte credentials, it does not override onTokenExpired, so
 * the oauthCredentialObj behaviour applies.
 */
public class dropBoxCredentialObj extends oauthCredentialObj {

    public static final Parcelable.Creator<dropBoxCredentialObj> CREATOR  =new dropBoxCredentialObjCreator();

    @Override
    public CloudService createProvider(){
        CloudService cloudservice = new DropboxProvider(this);
        cloudservice.setServiceName(name);
        return cloudservice;
    }

    public dropBoxCredentialObj() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public dropBoxCredentialObj(Parcel in) {
        super(in);
    }
}
