/*
 * Adds an OAuth1 client key and secret to the generic credential base and parcels them after the
 * base fields. On disconnect it recomputes which accounts count as connected. Subclasses call the
 * Parcel constructor first and then read their own fields, so the write order here also fixes
 * where their data starts in the Parcel.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.oauth1CredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;

public class oauth1CredentialBO extends genericCredentialBO{

	protected String oauthClientKey;
	protected String oauthClientSecret;
	public oauth1CredentialBO(){
		// Empty by default; each subclass overwrites both values in its own constructors.
		this.oauthClientKey="";
		this.oauthClientSecret="";
	}
	public String getOauthClientKey() {
		return oauthClientKey;
	}
	public String getOauthClientSecret() {
		return oauthClientSecret;
	}
	public void setOauthClientKey(String oauthClientKey) {
		this.oauthClientKey = oauthClientKey;
	}
	public void setOauthClientSecret(String oauthClientSecret) {
		this.oauthClientSecret = oauthClientSecret;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields go first, then key and secret; the Parcel constructor reads them back in
		// this same order.
		super.writeToParcel(dest, flags);
		dest.writeString(oauthClientKey);
		dest.writeString(oauthClientSecret);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<oauth1CredentialBO> CREATOR = new OAuth1CredentialCreator();
	public oauth1CredentialBO(Parcel in) {
		super(in);
		oauthClientKey=in.readString();
		oauthClientSecret=in.readString();
		
	}
	@Override
	public void disconnect(){
		super.disconnect();
		// After the base disconnect, an account still marked connected makes this object connected
		// and is put in connectedList. Every other account is marked disconnected.
		for (int i=0;i<this.list.size();i++)
		{
			genericCredentialObj o1bo=(oauth1CredentialObj)this.list.get(i);
			if (o1bo.isConnected()){
				this.setConnected(true);
				// The contains check keeps an account that is already in connectedList from being
				// added a second time on repeated disconnect calls.
				if (!this.connectedList.contains(o1bo))
					this.connectedList.add(o1bo);
			}
			else
				o1bo.setConnected(false);
		}
		
	}
}
