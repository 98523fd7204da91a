/*
 * Base class for service logins. It holds the entered email, password and name, the credential
 * being built, the service's stored credential list, an optional progress dialog and a listener
 * that is told of success or failure. Subclasses set credentialObj and credentialBO in their
 * constructors and call login() here first, which copies the name onto the credential. When a
 * login succeeds they call saveCredential to insert or replace the credential in the list and
 * persist all credentials.
 */
package com.ixvimex.Rainbow.Services.login;

import android.widget.Toast;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;

import java.util.ArrayList;

public class CredentialLogin {

	public interface CredentialLoginListener {

		public void onLoginFailed(genericCredentialObj thisCredentialObj,
				CredentialLogin sender);

		public void onLoginSucceeded(genericCredentialObj thisCredentialObj,
				CredentialLogin sender);

	}

	protected ProgressDialogFragment progress;
	protected CredentialLoginListener delegate;

	protected HttpRequest connectCon;
	String email;
	String password;
	String name;

	protected genericCredentialObj credentialObj;
	protected genericCredentialBO credentialBO;

	public CredentialLogin() {

		// The dialog is created only when an activity is registered; otherwise progress stays
		// null, which is why the callers check it before stopping the spinner.
		if (myApp.getrActivity() != null) {
			progress = new ProgressDialogFragment();
			progress.setTextDescription("Please wait ...");
		}
	}

	public void login() {

		// credentialObj must already have been set by the subclass constructor, or this call
		// throws NullPointerException.
		credentialObj.setName(name);

	}

	public void showNoNetworkError() {

		if (progress != null) {
			progress.stopSpinner();
		}

		Toast.makeText(myApp.getAppContext(),
				"No Network! Please check your network settings and try again!", Toast.LENGTH_LONG).show();
	}

	public genericCredentialBO getCredentialBO() {

		return credentialBO;
	}

	/**
	 * Keeps one entry per credential ID: an entry with the same ID is replaced in place, and
	 * otherwise the credential is appended. For example, IDs [a, b] plus a credential with ID b
	 * overwrites index 1. All credentials are then persisted through myApp.
	 */
	public void saveCredential() {

		if (credentialBO.getList().size() == 0) {

			credentialBO.getList().add(credentialObj);
		}

		else {

			// The IDs are copied into a parallel list so that indexOf gives the position to
			// overwrite.
			ArrayList<String> listID = new ArrayList<String>(
					credentialBO.getList().size());

			for (int i = 0; i < credentialBO.getList().size(); i++) {
				listID.add((credentialBO.getList().get(i)).getiD());
			}

			if (listID.contains(credentialObj.getiD())) {

				int index = listID.indexOf(credentialObj.getiD());

				credentialBO.getList().set(index, credentialObj);
			} else {
				credentialBO.getList().add(credentialObj);
			}
		}

		myApp.saveCredentials();
	}

	public HttpRequest getConnectCon() {
		return connectCon;
	}

	public CredentialLoginListener getDelegate() {
		return delegate;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public void setConnectCon(HttpRequest connectCon) {
		this.connectCon = connectCon;
	}

	public void setDelegate(CredentialLoginListener delegate) {
		this.delegate = delegate;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
