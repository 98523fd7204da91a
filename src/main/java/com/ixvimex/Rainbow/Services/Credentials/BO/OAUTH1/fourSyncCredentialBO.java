/*
 * Holds 4Sync credential state on the OAuth1 base: a display name, an icon resource, a fixed
 * client key and secret, and a list of per-account objects. The Parcel constructor reads the base
 * fields first and the account list last, which is the order writeToParcel uses. It then reapplies
 * the fixed name, icon, key and secret.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.fourSyncCredentialObj;

import java.util.ArrayList;

public class fourSyncCredentialBO extends oauth1CredentialBO {
	/**
	 * Per-account entries, written to the Parcel after all base-class fields.
	 */
	ArrayList<fourSyncCredentialObj> jlist;
	static final String oauthClientKey4sync="YOUR_4SYNC_CLIENT_KEY";
	static final String oauthClientSecret4sync="YOUR_4SYNC_CLIENT_SECRET";
	
	public fourSyncCredentialBO(){
		this.name="4Sync";
		this.image=R.drawable.foursync;
		this.oauthClientKey=oauthClientKey4sync;
		this.oauthClientSecret=oauthClientSecret4sync;
		jlist=new ArrayList<fourSyncCredentialObj>();
	}
	@Override
	public void disconnect(){
		this.name="4Sync";
		this.image=R.drawable.foursync;
		super.disconnect();
	}
	public ArrayList<fourSyncCredentialObj> getJlist() {
		return jlist;
	}
	public void setJlist(ArrayList<fourSyncCredentialObj> jlist) {
		this.jlist = jlist;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(this.jlist); 	
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<fourSyncCredentialBO> CREATOR = new FourSyncCredentialCreator();
	public fourSyncCredentialBO(Parcel in) {
		super(in);
		this.name="4Sync";
		this.image=R.drawable.foursync;
		this.jlist=new ArrayList<fourSyncCredentialObj>(); 
		// Read last because writeToParcel writes the list after everything the base writes.
		this.jlist=in.readArrayList(fourSyncCredentialObj.class.getClassLoader());
		// Any key and secret read by the base constructor are replaced with this class's
		// constants.
		this.oauthClientKey=oauthClientKey4sync;
		this.oauthClientSecret=oauthClientSecret4sync;
	}
	
}
