/*
 * Represents SmartCloud credentials on the generic base and keeps connectedList non-empty. When
 * that list is empty, it adds a disconnected default account named SmartCloud. After unparcelling,
 * connectedList holds only that default account.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.smartCloudCredentialObj;

public class smartCloudCredentialBO extends genericCredentialBO
{
	public smartCloudCredentialBO()
	{
		super();
		this.name="SmartCloud";
		this.image=R.drawable.smartcloud;
		ensureDefaultCredential();
	}
	
	@Override
	public void disconnect()
	{
		// Only clears the connected flag and does not call the base disconnect, so the account
		// lists are left as they are.
		this.connected=false;
	}
	
	public void ensureDefaultCredential()
	{
		// The default is added only when the list is empty, so repeated calls add it at most once.
		if (this.connectedList.size() == 0)
		{
			genericCredentialObj obj = new smartCloudCredentialObj();
			obj.setConnected(false);
			obj.setName("SmartCloud");
			this.connectedList.add(obj);
			
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<smartCloudCredentialBO> CREATOR = new SmartCloudCredentialBOCreator();
	public smartCloudCredentialBO(Parcel in) {
		super(in);
		this.name="SmartCloud";
		this.image=R.drawable.smartcloud;
		// Any connectedList the base read from the Parcel is discarded before the default is
		// added.
		this.connectedList.clear();
		ensureDefaultCredential();
	}
	
}
