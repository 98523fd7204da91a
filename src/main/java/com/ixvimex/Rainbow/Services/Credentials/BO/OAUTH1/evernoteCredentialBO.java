/*
 * Holds Evernote credential state on the OAuth1 base: a display name, an icon resource, a fixed
 * consumer key and secret, and a list of per-account objects. The Parcel constructor reads the
 * base fields first and the account list last, which is the order writeToParcel uses. It then
 * reapplies the fixed name, icon, key and secret.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.evernoteCredentialObj;

import java.util.ArrayList;

public class evernoteCredentialBO extends oauth1CredentialBO {
	/**
	 * Per-account entries, written to the Parcel after all base-class fields.
	 */
	ArrayList<evernoteCredentialObj> jlist;
	static final String oauthClientKeyEvernote="YOUR_EVERNOTE_CONSUMER_KEY";
	static final String oauthClientSecretEvernote="YOUR_EVERNOTE_CONSUMER_SECRET";
	
	public evernoteCredentialBO(){
		this.name="Evernote";
		this.image=R.drawable.evernote;
		this.oauthClientKey=oauthClientKeyEvernote;
		this.oauthClientSecret=oauthClientSecretEvernote;
		jlist=new ArrayList<evernoteCredentialObj>();
	}
	@Override
	public void disconnect(){
		this.name="Evernote";
		this.image=R.drawable.evernote;
		super.disconnect();
	}
	public ArrayList<evernoteCredentialObj> getJlist() {
		return jlist;
	}
	public void setJlist(ArrayList<evernoteCredentialObj> jlist) {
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
	public static final Parcelable.Creator<evernoteCredentialBO> CREATOR = new EvernoteCredentialCreator();
	public evernoteCredentialBO(Parcel in) {
		super(in);
		this.name="Evernote";
		this.image=R.drawable.evernote;
		this.jlist=new ArrayList<evernoteCredentialObj>();
		// Read last because writeToParcel writes the list after everything the base writes.
		this.jlist=in.readArrayList(evernoteCredentialObj.class.getClassLoader());
		// Any key and secret read by the base constructor are replaced with this class's
		// constants.
		this.oauthClientKey=oauthClientKeyEvernote;
		this.oauthClientSecret=oauthClientSecretEvernote;
	}
	
}
