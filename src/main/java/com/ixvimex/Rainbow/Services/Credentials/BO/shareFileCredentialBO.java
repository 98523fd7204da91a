/*
 * Holds ShareFile credential state on the OAuth base: name, icon, a fixed client ID and secret,
 * and a list of per-account objects. refreshAccessToken gives an account to a ShareFileOAuth
 * helper, with this object set as the helper's delegate. The Parcel constructor reads the base
 * fields and then the account list, which is the write order. It then reapplies the fixed name,
 * icon, client ID and secret.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.shareFileCredentialObj;
import com.ixvimex.Rainbow.Services.oauth2.ShareFileOAuth;

import java.util.ArrayList;

public class shareFileCredentialBO extends oauthCredentialBO {
	/**
	 * Stored into the base's oauthClientID field, not into a key field.
	 */
	static final String oauthClientKey="YOUR_SHAREFILE_CLIENT_ID";
	static final String oauthClientSecretDefault="YOUR_SHAREFILE_CLIENT_SECRET";
	ArrayList<shareFileCredentialObj> jlist;
	
	public shareFileCredentialBO(){
		this.name="ShareFile";
		this.image=R.drawable.sharefile;
		this.oauthClientID=oauthClientKey;
		this.oauthClientSecret=oauthClientSecretDefault;
		jlist=new ArrayList<shareFileCredentialObj>();
	}
	@Override
	public void disconnect(){
		this.name="ShareFile";
		this.image=R.drawable.sharefile;
		super.disconnect();
	}
	public ArrayList<shareFileCredentialObj> getJlist() {
		return jlist;
	}
	public void setJlist(ArrayList<shareFileCredentialObj> jlist) {
		this.jlist = jlist;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after all base fields, so the Parcel constructor reads it last.
		dest.writeList(this.jlist); 	
	}
	@Override
	protected void refreshAccessToken(oauthCredentialObj a_oauthCredentialObj) {
		// The cast requires the account to be a shareFileCredentialObj; any other subtype throws
		// ClassCastException.
		ShareFileOAuth oauth2=new ShareFileOAuth((shareFileCredentialObj)a_oauthCredentialObj);
		// Setting this object as delegate lets the helper report the outcome of the access request
		// back to this credential object.
		oauth2.setDelegate(this);
		oauth2.getCredentialsForAccess();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<shareFileCredentialBO> CREATOR = new ShareFileCredentialBOCreator();
	public shareFileCredentialBO(Parcel in) {
		super(in);
		this.name="ShareFile";
		this.image=R.drawable.sharefile;
		this.jlist=new ArrayList<shareFileCredentialObj>(); 
		this.jlist=in.readArrayList(shareFileCredentialObj.class.getClassLoader());
		// Whatever client ID and secret the base constructor read are replaced with this class's
		// constants.
		this.oauthClientID=oauthClientKey;
		this.oauthClientSecret=oauthClientSecretDefault;
	}
	
}
