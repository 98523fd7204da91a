/*
 * Credential for IDriveStorage that also carries a user id and a password. createProvider hands
 * this object to the storage and sets the display name on it. Both strings are appended to the
 * parcel after the base fields and read back in the same order.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.IDriveStorage;

public class iDriveCredentialObj extends genericCredentialObj {

    public static final Parcelable.Creator<iDriveCredentialObj> CREATOR = new iDriveCredentialObjCreator();

    @Override
    public CloudService createProvider() {
        CloudService cloudservice = new IDriveStorage(this);
        cloudservice.setServiceName(name);
        return cloudservice;
    }

    private String userID;
    private String password;

    public String getPassword() {
        return password;
    }

    public String getUserID() {
        return userID;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Both strings start empty; the setters accept null, which Parcel writes and reads back as
     * null.
     */
    public iDriveCredentialObj() {
        super();
        userID = "";
        password = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // userID then password: the Parcel constructor must read them in exactly this order after
        // super.
        dest.writeString(userID);
        dest.writeString(password);
    }


    /**
     * Reads the base fields first, then the two strings in the order writeToParcel appended them.
     */
    public iDriveCredentialObj(Parcel inputParcel) {
        super(inputParcel);
        userID = inputParcel.readString();
        password = inputParcel.readString();
    }
}
