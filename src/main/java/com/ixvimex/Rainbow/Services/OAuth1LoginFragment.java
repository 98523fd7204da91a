/*
 * Runs an OAuth 1 login inside a WebView. The constructor casts the connector to OAuth1Base and
 * registers this fragment as its callback. onResume then calls startLogin, and the client answers
 * through onAuthorizationUrl, which loads that URL. The WebView client watches for the redirect to
 * the return URI, extracts oauth_verifier and passes it to fetchAccessToken; if that parameter is
 * absent, it reports a failed login through the inherited callback.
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
import com.ixvimex.Rainbow.Services.oauth1.OAuth1Base;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.myApp;

public class OAuth1LoginFragment extends ServiceLoginFragment implements
		OAuth1Base.AuthCallback {

	WebView webView;
	OAuth1Base oauthClient;
	boolean hasNavigated;

	ProgressDialogFragment loadingDialog;
	boolean loadingDismissed;

	/**
	 * Same page-finished and error handling as the OAuth 2 flow, but the redirect is keyed on
	 * oauth_verifier.
	 */
	private class OAuth1WebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {

			if (!loadingDismissed) {
				loadingDialog.stopSpinner();
				loadingDismissed = true;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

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

			// Example: return URI cb and url cb?oauth_token=t&oauth_verifier=v9&x=1 match, and the
			// code below extracts v9.
			if (url.length() > oauthClient.getReturnURI().length()
					&& url.substring(0, oauthClient.getReturnURI().length())
							.equals(oauthClient.getReturnURI())) {
				int start = url.indexOf("oauth_verifier=");
				// No verifier in the redirect, so it is consumed and reported as a failed login
				// with no credential object.
				if (start < 0) {
					hasNavigated = true;
					onLoginFailed(null, oauthClient);
					return true;
				}
				String code = url.substring(start
						+ "oauth_verifier=".length(), url.length());
				if (code.contains("&")) {
					code = code.substring(0, code.indexOf("&"));
				}
				hasNavigated = true;
				oauthClient.fetchAccessToken(code);
				return true;
			}
			hasNavigated = true;
			return false;
		}
	}

	/**
	 * The connector must be an OAuth1Base or the cast throws ClassCastException; becoming its
	 * AuthCallback is what routes the authorization URL back here.
	 */
	public OAuth1LoginFragment(String serviceName, CredentialLogin connector2) {

		super();
		connector = connector2;
		oauthClient = (OAuth1Base) connector;
		oauthClient.setmCallback(this);
		
	}

	/**
	 * Called by the OAuth 1 client once it has an authorization URL; it loads that URL into the
	 * WebView set up in onViewCreated.
	 */
	@Override
	public void onAuthorizationUrl(String url) {
		
		loadingDialog.showProgress();
		webView.loadUrl(url);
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
		
		
		// Starts the request flow that ends in onAuthorizationUrl.
		oauthClient.startLogin();

		loadingDialog = new ProgressDialogFragment();
		loadingDialog.setTextDescription("Please wait ...");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Clearing all cookies first means the provider's page does not reuse a session stored
		// from an earlier login.
		CookieManager.getInstance().removeAllCookie();
		webView = (WebView) view.findViewById(R.id.webView);
		webView.setWebViewClient(new OAuth1WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
	}
}
