/*
 * Logs into MediaFire by requesting a session token through a URL that carries the email,
 * password, application ID and a signature. The signature is hashed from the email, password, app
 * ID and app key. The JSON reply is handled in onSuccess. A result of Success copies the session
 * token, secret key, time and pkey into the credential, marks it connected, saves it and notifies
 * the delegate. Other results, JSON errors and onFailure report failure.
 */
package com.ixvimex.Rainbow.Services.login;

import android.net.Uri;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.BO.mediaFireCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.mediaFireCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaFireLogin extends CredentialLogin implements ResponseListener {

	public MediaFireLogin() {

		credentialBO = (mediaFireCredentialBO) myApp.getServicesCredentials()
				.get("mediaFire");
		credentialObj = new mediaFireCredentialObj();

	}

	@Override
	public void login() {
		super.login();

		try {

			// This call has no null check, so a progress dialog must exist, which means an
			// activity was registered when this object was built.
			progress.showProgress();

			int thisErrorCount = 0;

			mediaFireCredentialBO cm = (mediaFireCredentialBO) credentialBO;

			// The signature input is a plain concatenation in this exact order, built from the raw
			// email and password, while the URL carries those two values Uri-encoded.
			String message = email + password + cm.getAppID() + cm.getAppKey();
			String signature;

			signature = myApp.hashString(message);

			// token_version=2 and response_format=json fix the reply shape that onSuccess parses.
			// The app ID and signature are inserted without Uri.encode.
			String urlString = String
					.format("https://www.mediafire.com/api/user/get_session_token.php?email=%s&password=%s&application_id=%s&token_version=2&response_format=json&signature=%s",
							Uri.encode(email), Uri.encode(password), cm.getAppID(), signature);

			// The reply arrives in this object's onSuccess or onFailure.
			connectCon = new HttpRequest(myApp.buildUrl(urlString),
					MediaFireLogin.this);
			connectCon.setTag(0);

			// Checks isSuccess up to 21 times with no pause between checks, and if none of them
			// reports success, the no-network toast is shown.
			while (true) {

				if (connectCon.isSuccess()) {
					// works
					break;
				} else {
					thisErrorCount++;

					if (thisErrorCount > 20) {

						showNoNetworkError();
						break;
					}
				}
			}
		}

		catch (NoSuchAlgorithmException e) {

			// On this path and the next one, the only feedback is a toast: the spinner is not
			// stopped and the delegate is not called.
			e.printStackTrace();
			Toast.makeText(myApp.getAppContext(),
					"Something went wrong!!", Toast.LENGTH_LONG).show();

		}

		catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			Toast.makeText(myApp.getAppContext(),
					"Something went wrong!!", Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public void onResponse(Map<String,List<String>> responseHeaders, final int requestID,final int responseCode, FileObj oct) {
	}

	@Override
	public void onSuccess(int requestID, byte[] data, FileObj oct) {

		try {
			String response = new String(data, "UTF-8");

			JSONObject rootObj = new JSONObject(response);
			// The expected shape is {response: {result, session_token, secret_key, time, pkey}}.
			// Any missing key throws JSONException, which ends in the failure branch below.
			JSONObject resObj = rootObj.getJSONObject("response");
			String result = resObj.getString("result");

			// The comparison is case-sensitive, so only the exact string Success logs in.
			if (result.equals("Success")) {
				mediaFireCredentialObj cm = (mediaFireCredentialObj) credentialObj;
				String mfSessionToken = resObj.getString("session_token");
				cm.setMfSessionToken(mfSessionToken);

				// getLong also accepts a numeric string; a value that is not numeric throws
				// JSONException.
				long mfSecretKey = resObj.getLong("secret_key");
				cm.setMfSecretKey(mfSecretKey);

				String mfTime = resObj.getString("time");
				cm.setMfTime(mfTime);

				String mfPkey = resObj.getString("pkey");
				cm.setMfPkey(mfPkey);

				cm.setConnected(true);
				// Saving before notifying means the delegate sees the credential already stored
				// and persisted.
				saveCredential();

				if (progress != null) {
					progress.stopSpinner();
				}

				if (delegate != null) {
					delegate.onLoginSucceeded(credentialObj, MediaFireLogin.this);
				}
			}

			else {

				if (progress != null) {
					progress.stopSpinner();
				}

				if (delegate != null) {
					delegate.onLoginFailed(credentialObj, MediaFireLogin.this);
				}
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();

			if (progress != null) {
				progress.stopSpinner();
			}

			if (delegate != null) {
				delegate.onLoginFailed(credentialObj, MediaFireLogin.this);
			}
		}

		catch (JSONException e) {

			e.printStackTrace();

			if (progress != null) {
				progress.stopSpinner();
			}

			if (delegate != null) {
				delegate.onLoginFailed(credentialObj, MediaFireLogin.this);
			}
		}

	}


	@Override
	public void onFailure(int requestID, int responseCode, FileObj oct) {
		if (progress != null) {
			progress.stopSpinner();
		}

		if (delegate != null) {
			delegate.onLoginFailed(credentialObj, MediaFireLogin.this);
		}
	}

}
