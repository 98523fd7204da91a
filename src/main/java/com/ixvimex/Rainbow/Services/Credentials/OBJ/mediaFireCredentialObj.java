/*
 * Credential for MediaFireService holding a session token, a numeric secretKey and two strings
 * named pkey and time, exposed through getMf and setMf accessors. createProvider passes this
 * object to the service and labels it with the display name. The four fields go into the parcel
 * after the base ones, in the order sessionToken, secretKey, pkey, time, and the Parcel
 * constructor reads them back in that same order.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.MediaFireService;

public class mediaFireCredentialObj extends genericCredentialObj {


    @Override
    public CloudService createProvider() {
        CloudService cloudservice = new MediaFireService(this);
        cloudservice.setServiceName(name);
        return cloudservice;
    }

    /**
     * Package-private, so classes in this package can reach these four fields directly as well as
     * through the accessors.
     */
    String sessionToken;
    long secretKey;
    String pkey;
    String time;

    public String getMfPkey() {
        return pkey;
    }

    public long getMfSecretKey() {
        return secretKey;
    }

    public String getMfSessionToken() {
        return sessionToken;
    }

    public String getMfTime() {
        return time;
    }

    public void setMfPkey(String mfPkey) {
        this.pkey = mfPkey;
    }

    public void setMfSecretKey(long mfSecretKey) {
        this.secretKey = mfSecretKey;
    }

    public void setMfSessionToken(String mfSessionToken) {
        this.sessionToken = mfSessionToken;
    }

    public void setMfTime(String mfTime) {
        this.time = mfTime;
    }

    public static final Parcelable.Creator<mediaFireCredentialObj> CREATOR = new mediaFireCredentialObjCreator();

    /**
     * A fresh credential starts with empty strings and a secretKey of 0.
     */
    public mediaFireCredentialObj() {
        super();
        sessionToken = "";
        secretKey = 0;
        time = "";
        pkey = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sessionToken);
        // secretKey is written as a long, so the reader must call readLong at this same position
        // or every later field shifts.
        dest.writeLong(secretKey);
        dest.writeString(pkey);
        dest.writeString(time);
    }

    /**
     * Mirrors writeToParcel exactly: base fields, then sessionToken, secretKey, pkey and time.
     */
    public mediaFireCredentialObj(Parcel inputParcel) {
        super(inputParcel);
        sessionToken = inputParcel.readString();
        secretKey = inputParcel.readLong();
        pkey = inputParcel.readString();
        time = inputParcel.readString();
    }
}
