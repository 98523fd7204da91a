/*
 * Holds SurDoc credential state on the OAuth base: name, icon, a fixed client ID and secret, and a
 * list of per-account objects. writeToParcel writes the account list after the base fields. The
 * Parcel constructor reads in that same order, then reapplies the fixed name, icon, client ID and
 * secret.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.surdocCredentialObj;

import java.util.ArrayList;

public class surdocCredentialBO extends oauthCredentialBO {
	ArrayList<surdocCredentialObj> jlist;
	
	public surdocCredentialBO(){
		this.name="SurDoc";
		this.image=R.drawable.surdoc;
		this.oauthClientID="YOUR_SURDOC_CLIENT_ID";
		this.oauthClientSecret="YOUR_SURDOC_CLIENT_SECRET";
		jlist=new ArrayList<surdocCredentialObj>();
	}
	@Override
	public void disconnect(){
		this.name="SurDoc";
		this.image=R.drawable.surdoc;
		super.disconnect();
	}
	public ArrayList<surdocCredentialObj> getJlist() {
		return jlist;
	}
	public void setJlist(ArrayList<surdocCredentialObj> jlist) {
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
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<surdocCredentialBO> CREATOR = new SurdocCredentialBOCreator();
	public surdocCredentialBO(Parcel in) {
		super(in);
		this.name="SurDoc";
		this.image=R.drawable.surdoc;
		this.jlist=new ArrayList<surdocCredentialObj>(); 
		// Read last to match writeToParcel.
		this.jlist=in.readArrayList(surdocCredentialObj.class.getClassLoader());
		// Any client ID and secret the base constructor read are replaced with the fixed values
		// also used by the no-argument constructor.
		this.oauthClientID="YOUR_SURDOC_CLIENT_ID";
		this.oauthClientSecret="YOUR_SURDOC_CLIENT_SECRET";
	}
}
