/*
 * Credential for files on the device that uses the base parcel layout unchanged, since it
 * overrides neither writeToParcel nor describeContents.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.LocalFileService;

public class localCredentialObj extends genericCredentialObj {

    public static final Parcelable.Creator<localCredentialObj> CREATOR = new localCredentialObjCreator();

    public localCredentialObj(){
        super();
    }

    /**
     * Adds nothing after the base fields, as writeToParcel adds nothing.
     */
    public localCredentialObj(Parcel in) {
        super(in);
    }

    @Override
    public CloudService createProvider(){
        // The service is built without a reference to this credential, so only the display name
        // set below reaches it.
        CloudService cloudservice = new LocalFileService();
        cloudservice.setServiceName(name);
        return cloudservice;
    }
}
