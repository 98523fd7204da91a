/*
 * Holds Copy service credential state on the OAuth1 base: a display name, an icon resource, a
 * fixed client key and secret, and a list of per-account objects. The Parcel constructor reads the
 * base fields first and the account list last, which is the order writeToParcel uses. It then
 * reapplies the fixed name, icon, key and secret.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.copyCredentialObj;

import java.util.ArrayList;

public class copyCredentialBO extends oauth1CredentialBO {
	/**
	 * Per-account entries, written to the Parcel after all base-class fields.
	 */
	ArrayList<copyCredentialObj> jlist;
	static final String oauthClientKeyDefaultDROPBOX="YOUR_COPY_CLIENT_KEY";
	static final String oauthClientSecretDefaultDROPBOX="YOUR_COPY_CLIENT_SECRET";



	
	public copyCredentialBO(){
		this.name="Copy";
		this.image=R.drawable.copy;
		this.oauthClientKey=oauthClientKeyDefaultDROPBOX;
		this.oauthClientSecret=oauthClientSecretDefaultDROPBOX;
		jlist=new ArrayList<copyCredentialObj>();
	}

	@Override
	public void disconnect(){
		this.name="Copy";
		this.image=R.drawable.copy;
		super.disconnect();
	}
	public ArrayList<copyCredentialObj> getJlist() {
		return jlist;
	}
	public void setJlist(ArrayList<copyCredentialObj> jlist) {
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
	public static final Parcelable.Creator<copyCredentialBO> CREATOR = new CopyCredentialCreator();
	public copyCredentialBO(Parcel in) {
		super(in);
		this.name="Copy";
		this.image=R.drawable.copy;
		this.jlist=new ArrayList<copyCredentialObj>();
		// Read last because writeToParcel writes the list after everything the base writes.
		this.jlist=in.readArrayList(copyCredentialObj.class.getClassLoader());
		// Any client key and secret read by the base constructor are replaced with this class's
		// constants.
		this.oauthClientKey=oauthClientKeyDefaultDROPBOX;
		this.oauthClientSecret=oauthClientSecretDefaultDROPBOX;
	}
	
}
