package com.ixvimex.Rainbow.sharelink;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply carrying the share code. It refreshes account info, then e-mails the link with
 * that code.
 */
class ShareCodeCallback implements ResponseListener {
	final ShareManager owner;
	
	ShareCodeCallback(ShareManager owner) {
		this.owner = owner;
	}


	@Override
	public void onResponse(Map<String, List<String>> map, int respCode,
			int contentLen, FileObj meta) {
		//do nothing
	}

	@Override
	public void onSuccess(int respCode, byte[] content, FileObj meta) {
		owner.waitDialog.stopSpinner();
		try {
			String receivedData = new String(content, "UTF-8");
			JSONObject json = new JSONObject(receivedData);
			JSONObject uploadInfo = json.getJSONObject("Data");
			String code = uploadInfo.getString("Code");
			// Runs only after the code has been parsed; a parse failure skips both the refresh and
			// the e-mail.
			myApp.refreshAccountInfo();
			owner.shareByEmail(code);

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
		// A failure also stops the spinner, so the wait dialog does not stay open.
		owner.waitDialog.stopSpinner();
		owner.showConnectionError();
	}
	

}
