/*
 * Manages SugarSync credentials on the generic base, with app ID, key and private key fields and a
 * list of per-account objects. disconnect rebuilds connectedList from the base list. Accounts that
 * lack a token location or are not connected are marked disconnected; those activated within the
 * last hour are accepted at once; older ones go to a SugarSyncService for revalidation. The
 * service answers through onLoginSucceeded or onLoginFailed, which update the account and this
 * object and then save all credentials through myApp.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.sugarSyncCredentialObj;
import com.ixvimex.Rainbow.Services.login.CredentialLogin;
import com.ixvimex.Rainbow.Services.login.CredentialLogin.CredentialLoginListener;
import com.ixvimex.Rainbow.Services.login.SugarSyncService;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class sugarSyncCredentialBO extends genericCredentialBO implements CredentialLoginListener
{
	/**
	 * Per-instance values that setters can replace; these three are parcelled, so changes made
	 * through the setters survive unparcelling.
	 */
	String sugarSyncPrivateKey="YOUR_SUGARSYNC_PRIVATE_KEY";
	String sugarSyncAppID="YOUR_SUGARSYNC_APP_ID";
	String sugarSyncKey="YOUR_SUGARSYNC_KEY";
	ArrayList<sugarSyncCredentialObj> jlist;
	
	public sugarSyncCredentialBO()
	{
		super();
		this.name="SugarSync";
		this.image=R.drawable.sugarsync;
		this.jlist=new ArrayList<sugarSyncCredentialObj>();
	}
	@Override
	public void disconnect(){
		
		this.name="SugarSync";
		this.image=R.drawable.sugarsync;
		
		super.disconnect();
		
		//check if credentials are valid
		this.connectedList.clear();
		// connectedList was just cleared, so after the loop it holds only the accounts accepted
		// now. Accounts sent for revalidation are added later, in onLoginSucceeded.
		for (int i=0;i<list.size();i++)
		{
			sugarSyncCredentialObj sobj=(sugarSyncCredentialObj)this.list.get(i);
			// An empty refresh or access token location, or a cleared connected flag, marks the
			// account disconnected without contacting the service.
			if ((sobj.getSugarSyncRefreshTokenLocation().length()==0) ||
					(sobj.getSugarSyncAccessTokenLocation().length()==0) || (!sobj.isConnected()))
			{
				sobj.setConnected(false);
			}
			else
			{
				long time=sobj.getSugarSyncActivationDate();
				// Age in whole seconds, since the activation date is compared against
				// System.currentTimeMillis. For example, 5,400,000 ms gives 5400 s, which is over
				// 3600, so the account is revalidated. An age of 1,800,000 ms gives 1800 s, so the
				// account is accepted.
				long ldifSec=(System.currentTimeMillis() - time)/1000;
				if (ldifSec>3600) //if we are more than an hour try to revalidate
				{
					// The account is not added to connectedList here; that happens only if the
					// service reports success.
					SugarSyncService ss=new SugarSyncService(sobj);
					ss.setDelegate(this);
					ss.getCredentialsForAccess();
				}
				else
				{
					//all is OK
					this.connected=true;
					if (!this.connectedList.contains(sobj))
						this.connectedList.add(sobj);
				}
			}
		}
		
	}
	@Override
	public void onLoginSucceeded(genericCredentialObj gobj,
			CredentialLogin caller) {
		gobj.setConnected(true);
		// Any single success makes this object connected; onLoginFailed leaves the flag unchanged.
		this.connected=true;
		if (!this.connectedList.contains((sugarSyncCredentialObj)gobj))
			this.connectedList.add((sugarSyncCredentialObj)gobj);
		// Saves after each callback so the account's new connected state is persisted.
		myApp.saveCredentials();
		
	}
	@Override
	public void onLoginFailed(genericCredentialObj gobj, CredentialLogin caller) {
		gobj.setConnected(false);
		myApp.saveCredentials();
		
	}
	public ArrayList<sugarSyncCredentialObj> getJlist() {
		return jlist;
	}
	
	public String getSugarSyncAppID() {
		return sugarSyncAppID;
	}
	
	public String getSugarSyncKey() {
		return sugarSyncKey;
	}
	
	public String getSugarSyncPrivateKey() {
		return sugarSyncPrivateKey;
	}
	
	public void setJlist(ArrayList<sugarSyncCredentialObj> jlist) {
		this.jlist = jlist;
	}
	
	public void setSugarSyncAppID(String sugarSyncAppID) {
		this.sugarSyncAppID = sugarSyncAppID;
	}
	
	public void setSugarSyncKey(String sugarSyncKey) {
		this.sugarSyncKey = sugarSyncKey;
	}
	
	public void setSugarSyncPrivateKey(String sugarSyncPrivateKey) {
		this.sugarSyncPrivateKey = sugarSyncPrivateKey;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is base fields, private key, app ID, key, then the account list; the Parcel
		// constructor must read in exactly this order.
		super.writeToParcel(dest, flags);
		dest.writeString(this.sugarSyncPrivateKey);
		dest.writeString(this.sugarSyncAppID);
		dest.writeString(this.sugarSyncKey);
		dest.writeList(this.jlist);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<sugarSyncCredentialBO> CREATOR = new SugarSyncCredentialBOCreator();
	public sugarSyncCredentialBO(Parcel in) {
		super(in);
		this.sugarSyncPrivateKey=in.readString();
		this.sugarSyncAppID=in.readString();
		this.sugarSyncKey=in.readString();
		// Name and icon are not parcelled, so they are set directly here.
		this.name="SugarSync";
		this.image=R.drawable.sugarsync;
		this.jlist=new ArrayList<sugarSyncCredentialObj>();
		this.jlist=in.readArrayList(sugarSyncCredentialObj.class.getClassLoader());
	}
	
	
}
