/*
 * Runs an OAuth 2 login inside a WebView. onViewCreated clears cookies and attaches the
 * redirect-watching client, and onResume then loads the connector's authorization URL with a
 * progress dialog, so the view must exist before resume. When the page redirects to the
 * connector's return URI, the client pulls out the code or access token and hands it to
 * authorizeWithCode. If neither is found, the client reports a failed login through the inherited
 * callbacks.
 */
package com.ixvimex.Rainbow.Services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.login.CredentialLogin;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.myApp;

public class CredentialRequest extends ServiceLoginFragment {

	WebView webView;
	boolean hasNavigated;
	com.ixvimex.Rainbow.Services.oauth2.OAuthService oauth2Client;
	ProgressDialogFragment loadingDialog;
	boolean loadingDismissed;

	/**
	 * Registers this fragment as the connector's delegate, so the result of the login comes back
	 * through ServiceLoginFragment's success and failure callbacks.
	 */
	public CredentialRequest(String serviceName, CredentialLogin connector2) {

		super();
		connector = connector2;
		connector.setDelegate(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_oauthcredentials, container,
				false);
	}

	@Override
	public void onResume() {
		
		super.onResume();
		loadingDismissed = false;
		// The connector must be an OAuthService; any other CredentialLogin throws
		// ClassCastException here.
		oauth2Client = (com.ixvimex.Rainbow.Services.oauth2.OAuthService) connector;

		loadingDialog = new ProgressDialogFragment();
		loadingDialog.setTextDescription("Please wait ...");

		// Relies on webView having been set in onViewCreated, which runs before onResume.
		webView.loadUrl(oauth2Client.getAuthorizationURL().toString());
		loadingDialog.showProgress();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Clearing all cookies first means the provider's page does not reuse a session stored
		// from an earlier login.
		CookieManager.getInstance().removeAllCookie();
		webView = (WebView) view.findViewById(R.id.webView);
		webView.setWebViewClient(new OAuth2WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
	}

	private class OAuth2WebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {

			// Only the first finished page stops the spinner; onResume resets loadingDismissed
			// each time.
			if (!loadingDismissed) {
				loadingDialog.stopSpinner();
				loadingDismissed = true;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Load errors before any URL decision get no toast; once hasNavigated is set, the user
			// is told and the spinner stops.
			if (hasNavigated) {
				Toast.makeText(myApp.getAppContext(),
						"Problem with the network. Please try again in a couple of minutes",
						Toast.LENGTH_LONG).show();
				loadingDialog.stopSpinner();
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Matches a URL that starts with the return URI and has more after it, e.g. return URI
			// cb and url cb?code=ab&state=1 find "code=" and yield ab.
			if (url.length() > oauth2Client.getReturnURI().length()
					&& url.substring(0, oauth2Client.getReturnURI().length())
							.equals(oauth2Client.getReturnURI())) {
				String key = "code=";
				int codeIndex = url.indexOf(key);

				if (codeIndex == -1) {
					key = "access_token=";
					codeIndex = url.indexOf(key);
				}
				// Neither parameter is present, so the redirect is swallowed and reported as a
				// failed login with no credential object.
				if (codeIndex == -1) {
					hasNavigated = true;
					onLoginFailed(null, oauth2Client);
					return true;
				}
				String code = url.substring(codeIndex + key.length(),
						url.length());
				// Cut at the first & so that any later query parameters are dropped from the
				// value.
				if (code.contains("&")) {
					code = code.substring(0, code.indexOf("&"));
				}
				hasNavigated = true;
				oauth2Client.authorizeWithCode(code);
				return true;
			}
			// Any other URL is left to the WebView to load normally.
			hasNavigated = true;
			return false;
		}
	}
}
