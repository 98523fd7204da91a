/*
 * Base credential record that the provider-specific credential classes extend. It holds an id,
 * display name, file name, connection flags, two timestamps and extra text, and lets a listener
 * hear connection changes. Subclasses override createProvider to build their CloudService, and
 * extend the parcel by writing their own fields after the ones written here and reading them back
 * after super(Parcel) in the same order. The no-argument constructor makes a fresh credential with
 * a random id, while the Parcel constructor restores a saved one and tolerates parcels that end
 * before the optional fields.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.cloud.CloudService;

import java.util.UUID;

public class genericCredentialObj implements Parcelable {

    /**
     * Notified by markConnected with true and by markDisconnected with false.
     */
    public interface ConnectionCallback {
        void onConnectionChanged(boolean connected);
    }

    protected String credentialId;
    public long syncTime;
    protected String name;
    protected boolean connected;
    protected boolean keepConnected;
    protected String filename;
    /**
     * Set through setmCallback and never parcelled, so an unparcelled object has no listener until
     * one is set again.
     */
    private ConnectionCallback callback;
    /**
     * Public and not written to the parcel, so it is null after unparcelling.
     */
    public genericCredentialBO credentialBO;
    public long expiryTime;
    public String extraData;


    public genericCredentialObj() {
        name = "";
        // Each freshly built credential gets a new random UUID string; the Parcel constructor
        // restores the saved id instead.
        credentialId = UUID.randomUUID().toString();
        connected = false;
        keepConnected = true;
        filename = "";
        syncTime = 0;
        expiryTime = 0;
        extraData = "";
    }

    /**
     * Base returns null; the shown subclasses override it to build their own CloudService.
     */
    public CloudService createProvider() {
        return null;
    }

    public boolean isConnected() {
        return connected;
    }


    /**
     * Only tells the callback, if one is set, that the connection dropped; the connected field is
     * left as is, and only setConnected changes it.
     */
    public void markDisconnected() {
        if (callback != null) {
            callback.onConnectionChanged(false);
        }
    }

    public void markConnected() {
        if (callback != null) {
            callback.onConnectionChanged(true);
        }
    }

    public String getCredentialFilename() {
        return filename;
    }

    public String getName() {
        return name;
    }

    public String getiD() {
        return credentialId;
    }

    public void setConnected(boolean
                                     connected) {
        this.connected = connected;
    }

    public void setCredentialFilename(String
                                              credentialFilename) {
        this.filename = credentialFilename;
    }

    public void setKeepConnected(boolean
                                         keepConnected) {
        this.keepConnected = keepConnected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setiD(String iD) {
        this.credentialId = iD;
    }

    public void setmCallback(ConnectionCallback
                                     mCallback) {
        this.callback = mCallback;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onCredentialsLoaded() {

    }

    ;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds only the base type; each shown subclass declares its own CREATOR, which builds that
     * subclass through its Parcel constructor.
     */
    public final static Parcelable.Creator<genericCredentialObj> CREATOR =
            new genericCredentialObjCreator();

    /**
     * Writes the generic Credential object values into the given parcel,
     *
     * @param dest  The parcel where to write the credential values to
     * @param flags Additional flags about how the credential should be written
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the Parcel constructor reads the same fields in the
        // same order, and subclasses append their fields after extraData.
        dest.writeString(credentialId);
        dest.writeString(name);
        dest.writeString(filename);
        dest.writeByte((byte) (connected ? 1 : 0));
        dest.writeByte((byte) (keepConnected ? 1 : 0));
        dest.writeLong(syncTime);
        dest.writeLong(expiryTime);
        dest.writeString(extraData);

    }

    ;

    /**
     * Reads in writeToParcel's order. Unlike the no-argument constructor, it gives the optional
     * fields no defaults, so any it skips keep Java's: 0 for the longs and null for extraData.
     */
    public genericCredentialObj(Parcel inputParcel) {
        credentialId = inputParcel.readString();
        name = inputParcel.readString();
        filename = inputParcel.readString();
        connected = inputParcel.readByte() != 0;
        keepConnected = inputParcel.readByte() != 0;
        // Older parcels may end before the optional fields
        if (inputParcel.dataAvail() > 5){
            // dataAvail counts every byte still left, including fields a subclass wrote after the
            // base ones. For example, with nothing left after keepConnected, both longs stay 0.
            syncTime = inputParcel.readLong();
            expiryTime = inputParcel.readLong();
        }
        if (inputParcel.dataAvail() > 7){
            // Read only when more than 7 bytes remain after the longs; otherwise extraData stays
            // null rather than the empty string the other constructor sets.
            extraData = inputParcel.readString();
        }
    }
}
