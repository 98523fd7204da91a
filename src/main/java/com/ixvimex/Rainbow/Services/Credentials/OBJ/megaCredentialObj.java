/*
 * Credential for MegaFileService holding a session token, a long array named masterKey and an int
 * sequence number. createProvider passes this object to the service with the display name set.
 * Parcelling appends the token, the array and the number after the base fields and reads them back
 * in that order.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.MegaFileService;

import java.util.Random;

public class megaCredentialObj extends genericCredentialObj {

    public static final Parcelable.Creator<megaCredentialObj> CREATOR = new megaCredentialObjCreator();

    private String sessionToken;
    /**
     * Both constructors allocate long[4], and the Parcel constructor reads into that fixed-size
     * array.
     */
    private long[] masterKey;
    private int sequenceNumber;

    @Override
    public CloudService createProvider() {
        CloudService cloudservice = new MegaFileService(this);
        cloudservice.setServiceName(name);
        return cloudservice;
    }


    public long[] getMasterKey() {
        return masterKey;
    }

    public int getSequence_number() {
        return sequenceNumber;
    }

    public String getmSessionToken() {
        return sessionToken;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show here. To unparcel, it must be
     * non-null with exactly four entries, because readLongArray throws when the stored length
     * differs from the target array.
     */
    public void setMasterKey(long[] masterKey) {
        this.masterKey = masterKey;
    }

    public void setSequence_number(int sequence_number) {
        this.sequenceNumber = sequence_number;
    }

    public void setmSessionToken(String mSessionToken) {
        this.sessionToken = mSessionToken;
    }

    public megaCredentialObj() {
        super();
        sessionToken = "";
        masterKey = new long[4];
        // nextInt excludes its bound, so the value lies from 0 to Integer.MAX_VALUE - 1;
        // unparcelled objects restore the saved number instead.
        sequenceNumber = new Random().nextInt(Integer.MAX_VALUE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sessionToken);
        // writeLongArray stores the length before the values, which readLongArray checks against
        // the long[4] it fills.
        dest.writeLongArray(masterKey);
        dest.writeInt(sequenceNumber);
    }

    public megaCredentialObj(Parcel inputParcel) {
        super(inputParcel);
        sessionToken = inputParcel.readString();
        masterKey = new long[4];
        inputParcel.readLongArray(masterKey);
        sequenceNumber = inputParcel.readInt();
    }
}
