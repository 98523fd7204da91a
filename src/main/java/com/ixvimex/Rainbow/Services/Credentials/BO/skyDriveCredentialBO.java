/*
 * Holds OneDrive credential state on the OAuth base, including a scope string. initDefaults is the
 * single place that sets the name, icon, client ID, secret and scopes. Both constructors and
 * resetDefaults call it, so these fields hold the defaults after construction or unparcelling.
 * refreshAccessToken gives an account to a SkyDriveOAuth helper, with this object as the helper's
 * delegate.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.skyDriveCredentialObj;
import com.ixvimex.Rainbow.Services.oauth2.SkyDriveOAuth;

import java.util.ArrayList;

public class skyDriveCredentialBO extends oauthCredentialBO {

	/**
	 * Not written to the Parcel; the Parcel constructor restores it through initDefaults.
	 */
	private String scopes;
	ArrayList<skyDriveCredentialObj> jlist;
	
	public skyDriveCredentialBO() {
		super();
		this.jlist=new ArrayList<skyDriveCredentialObj>();
		initDefaults();
	}
	private void initDefaults()
	{
		this.name="OneDrive";
		this.image=R.drawable.skydrive;
		this.oauthClientSecret="YOUR_ONEDRIVE_CLIENT_SECRET";
		this.oauthClientID="YOUR_ONEDRIVE_CLIENT_ID";
		// Space-separated scope list, returned as-is by getScopes.
		this.scopes = "openid Files.ReadWrite.All offline_access";
	}
	
	@Override
	public void disconnect(){
		this.name="OneDrive";
		this.image=R.drawable.skydrive;
		super.disconnect();
	}
	public void resetDefaults()
	{
		initDefaults();
	}
	
	public ArrayList<skyDriveCredentialObj> getJlist() {
		return jlist;
	}
	
	public String getScopes()
	{
		return this.scopes;
	}
	
	public void setJlist(ArrayList<skyDriveCredentialObj> jlist) {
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
	public static final Parcelable.Creator<skyDriveCredentialBO> CREATOR = new SkyDriveCredentialBOCreator();
	public skyDriveCredentialBO(Parcel in) {
		super(in);
		// The account list is the last item writeToParcel writes, so it is read right after the
		// base fields.
		this.jlist=in.readArrayList(skyDriveCredentialObj.class.getClassLoader());
		// Runs after the reads, so the defaults win over any client ID or secret read above.
		this.initDefaults();
	}
	@Override
	protected void refreshAccessToken(oauthCredentialObj a_oauthCredentialObj) {
		
		// The cast requires a skyDriveCredentialObj; any other subtype throws ClassCastException.
		SkyDriveOAuth oauth2=new SkyDriveOAuth((skyDriveCredentialObj)a_oauthCredentialObj);
		oauth2.setDelegate(this);
		oauth2.getCredentialsForAccess();
		
	}
}
