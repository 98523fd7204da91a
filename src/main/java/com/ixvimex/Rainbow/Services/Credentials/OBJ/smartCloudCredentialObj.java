/*
 * Groups several other credentials into one, each wrapped in a CredentialEntry, and builds a
 * ChunkedTransfer provider over the group. setAccountObjects replaces the members from plain
 * credentials, and getAccountObjects unwraps them again. updateTotals derives the inherited
 * connected, expiryTime and syncTime fields from the members. toJson describes each member by
 * name, extra data and folder path. The list is parcelled after the superclass fields and read
 * back with CredentialEntry's class loader.
 */
package com.ixvimex.Rainbow.Services.Credentials.OBJ;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.filecache.ChunkedTransfer;
import com.ixvimex.Rainbow.filecache.CredentialEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class smartCloudCredentialObj extends genericCredentialObj {

	public ArrayList<CredentialEntry> accounts;
	
	public smartCloudCredentialObj() {
		accounts = new ArrayList<CredentialEntry>();
	}
	
	public void setAccountObjects(ArrayList<genericCredentialObj> objs) {
		// This replaces the members rather than appending to them; each new entry holds only its
		// credential, and no folder path is set here.
		accounts.clear();
		for (genericCredentialObj obj : objs) {
			CredentialEntry entry = new CredentialEntry();
			entry.credentials = obj;
			accounts.add(entry);
		}
	}
	
	@Override
	public CloudService createProvider() {
 		CloudService svc = new ChunkedTransfer(this);
 		svc.setServiceName(name);
		return svc;
	}
	
	public void updateTotals() {
		// The group counts as connected whenever it has any member. For example, two members with
		// expiryTime 100 and 250 give a total of 350, and an empty list gives false with zero
		// totals.
		connected = (accounts.size() > 0) ;
		expiryTime = 0;
		syncTime = 0;
		for (CredentialEntry entry : accounts) {
			expiryTime += entry.credentials.expiryTime;
			syncTime += entry.credentials.syncTime;
		}
	}

	public JSONObject toJson() {
		
		JSONArray accountArray = new JSONArray();
		
		for (CredentialEntry entry : accounts) {
			JSONObject accountObj = new JSONObject();
			
			try {
				accountObj.put("Name", entry.credentials.name);
				accountObj.put("CloudID", entry.credentials.extraData);
				accountObj.put("FolderPath", entry.path);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			accountArray.put(accountObj);
		}
		
		JSONObject result = new JSONObject();
		
		try {
			result.put("Accounts", accountArray);
			result.put("Type", "Account");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
			
		return result;
	}
	
	public ArrayList<genericCredentialObj> getAccountObjects() {
		// The list is new, so changing it leaves accounts untouched, but the credential objects in
		// it are the same instances the entries hold.
		ArrayList<genericCredentialObj> objs = new ArrayList<genericCredentialObj>();
		for (CredentialEntry entry : accounts) {
			objs.add(entry.credentials);
		}
		
		return objs;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(accounts);
	}
	public static final Parcelable.Creator<smartCloudCredentialObj> CREATOR = new SmartCloudCreator();

	@SuppressWarnings("unchecked")
	public smartCloudCredentialObj(Parcel sourcePcl) {
		super(sourcePcl);
		// The class loader lets the parcel rebuild the CredentialEntry values that writeList
		// stored.
		accounts  = sourcePcl.readArrayList(CredentialEntry.class.getClassLoader());
	}
	
	/**
	 * Leaves the same state that updateTotals gives an empty list: no members, zero totals and
	 * disconnected.
	 */
	public void reset() {
		accounts.clear();
		expiryTime = 0;
		syncTime = 0;	
		connected = false;
	}
}
