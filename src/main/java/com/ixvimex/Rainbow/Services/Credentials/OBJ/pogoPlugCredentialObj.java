/*
 * Stores the four strings a PogoPlug connection uses: device ID, service ID, token and user ID. It
 * builds a PogoPlugService from this object. All four start as empty strings and change only
 * through their setters. Unlike the OAuth types, it has no expiry check or refresh of its own. The
 * strings are written to and read from a Parcel after the superclass's fields, in the order
 * device, service, token, user.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.PogoPlugService;

public class pogoPlugCredentialObj extends genericCredentialObj {
	String pogoplugDeviceID;
	String pogoplugServiceID;	
	String pogoplugToken;
	String pogoplugUserID;
	
	public pogoPlugCredentialObj() {
		pogoplugDeviceID = "";
		pogoplugServiceID = "";
		pogoplugToken = "";
		pogoplugUserID = "";
	}
	
	@Override
	public CloudService createProvider() {
 		// The service receives this object itself and takes its display name from the inherited
 		// name field.
 		CloudService svc = new PogoPlugService(this);
 		svc.setServiceName(name);
		return svc;
	}

	public String getPogoplugDeviceID() {
		return pogoplugDeviceID;
	}

	public String getPogoplugServiceID() {
		return pogoplugServiceID;
	}

	public String getPogoplugToken() {
		return pogoplugToken;
	}

	public String getPogoplugUserID() {
		return pogoplugUserID;
	}

	public void setPogoplugDeviceID(String pogoplugDeviceID) {
		this.pogoplugDeviceID = pogoplugDeviceID;
	}

	public void setPogoplugServiceID(String pogoplugServiceID) {
		this.pogoplugServiceID = pogoplugServiceID;
	}

	public void setPogoplugToken(String pogoplugToken) {
		this.pogoplugToken = pogoplugToken;
	}

	public void setPogoplugUserID(String pogoplugUserID) {
		this.pogoplugUserID = pogoplugUserID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Adding or reordering a field here needs the same change in the Parcel constructor, or
        // values are read into the wrong fields.
        dest.writeString(pogoplugDeviceID);
        dest.writeString(pogoplugServiceID);
        dest.writeString(pogoplugToken);
        dest.writeString(pogoplugUserID);
    }
    public static final Parcelable.Creator<pogoPlugCredentialObj> CREATOR = new PogoPlugCreator();
    
    public pogoPlugCredentialObj(Parcel sourcePcl) {
        super(sourcePcl);
        pogoplugDeviceID = sourcePcl.readString();
        pogoplugServiceID = sourcePcl.readString();
        pogoplugToken = sourcePcl.readString();
        pogoplugUserID = sourcePcl.readString();
    }
}
