/*
 * Handles the server's reply to a share-key request. It stops the wait spinner, reads Data.Code
 * and Data.key from the UTF-8 JSON body and passes both to sendEncryptedLink. A failed request, a
 * bad body or a missing field shows the connection error instead.
 */
package com.ixvimex.Rainbow.sharelink;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ShareKeyCallback implements ResponseListener {
	final ShareManager owner;
	
	ShareKeyCallback(ShareManager owner) {
		this.owner = owner;
	}
	/**
	 * Response headers are ignored; only onSuccess and onFailure act.
	 */
	@Override
	public void onResponse(Map<String, List<String>> map, int respCode,
			int contentLen, FileObj meta) {
		//do nothing
	}

	@Override
	public void onSuccess(int respCode, byte[] content, FileObj meta) {
		// The spinner is stopped before parsing, so it closes whether parsing succeeds or fails.
		owner.waitDialog.stopSpinner();
		try {
			String receivedData = new String(content, "UTF-8");								
			JSONObject json = new JSONObject(receivedData);
			JSONObject uploadInfo = json.getJSONObject("Data");
			String linkCode = uploadInfo.getString("Code");
			String shareItemsKey = uploadInfo.getString("key");
			// The key is passed first and the code second, the reverse of the order in which they
			// were read.
			owner.sendEncryptedLink(shareItemsKey, linkCode);
		} catch (UnsupportedEncodingException thrown) {
			thrown.printStackTrace();
			owner.showConnectionError();
		} catch (JSONException throwable) {
			throwable.printStackTrace();
			owner.showConnectionError();
		}
	}

	@Override
	public void onFailure(int statusCode, int contentLen, FileObj meta) {
		owner.waitDialog.stopSpinner();
		owner.showConnectionError();
	}
}
