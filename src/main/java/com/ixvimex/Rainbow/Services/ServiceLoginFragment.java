/*
 * Base login form for a service account. The constructor stores the connector and credential and
 * registers this fragment as the connector's listener. The Login control calls onNextClicked,
 * which requires email, password and name, copies them into the connector and starts login. The
 * connector reports back through onLoginSucceeded or onLoginFailed. Success records the new
 * account under the matching service key and pops the whole back stack.
 */
package com.ixvimex.Rainbow.Services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.login.CredentialLogin;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

/**
 * Subclasses swap the layout and views but keep these connector callbacks.
 */
public class ServiceLoginFragment extends BaseBrowseFragment implements
		CredentialLogin.CredentialLoginListener {

	protected EditText emailField;
	protected EditText nameField;
	protected EditText passwordField;
	/**
	 * Set only by the two-argument constructor; the no-argument constructor leaves connector and
	 * credentialBO null.
	 */
	protected CredentialLogin connector;
	protected genericCredentialBO credentialBO;

	public ServiceLoginFragment() {
		super();
	}

	@Override
	public String getHelp() {

		return "Enter a name for this account, along with your username and password, and then tap on the \"Login\" button to connect to this account";
	}

	@Override
	public void onLoginFailed(genericCredentialObj obj, CredentialLogin connector) {

		connector.getCredentialBO().disconnect();
		Toast.makeText(
				myApp.getAppContext(),
				"Problem with the network. Please try again in a couple of minutes",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLoginSucceeded(genericCredentialObj obj,
			CredentialLogin connector) {

		genericCredentialBO cObj = connector.getCredentialBO();
		cObj.disconnect();
		// Flags that the set of services changed.
		myApp.servicesChanged = true;
		ArrayList<String> sList = myApp.getServiceLists();
		String iD = null;
		// Linear scan in which the first service key whose stored credential name equals cObj's
		// name wins, e.g. keys [a, b] with b matching store obj's id under b; with no match, no
		// account is stored.
		for (int i = 0; i < sList.size(); i++)
			if (myApp.getServicesCredentials().get(sList.get(i)).getName()
					.equals(cObj.getName())) {
				iD = sList.get(i);
				break;
			}
		if (iD != null) {
			myApp.accountStore.addAccount(iD, obj.getiD());
		}
		// The first entry's id is used with the inclusive pop, so every fragment pushed since then
		// is closed, this one included.
		int first = getActivity().getSupportFragmentManager()
				.getBackStackEntryAt(0).getId();
		// 1 = FragmentManager.POP_BACK_STACK_INCLUSIVE
		getActivity().getSupportFragmentManager().popBackStack(first, 1);
	}

	@Override
	public void onNextClicked() {

		// If any field is empty, only a toast is shown and the connector is left untouched.
		if (emailField.getText().length() == 0
				|| passwordField.getText().length() == 0
				|| nameField.getText().length() == 0)
			Toast.makeText(myApp.getAppContext(),
					"Please insert your email, password and name",
					Toast.LENGTH_LONG).show();
		else {
			connector.setEmail(String.valueOf(emailField.getText()));
			connector.setPassword(String.valueOf(passwordField.getText()));
			connector.setName(String.valueOf(nameField.getText()));
			// The result arrives later through onLoginSucceeded or onLoginFailed.
			connector.login();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_servicecredentials,
				container, false);
	}

	@Override
	public void onResume() {

		super.onResume();

	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		emailField = (EditText) view.findViewById(R.id.emailText);
		nameField = (EditText) view.findViewById(R.id.nameText);
		passwordField = (EditText) view.findViewById(R.id.passwordText);

		TextView titleText = (TextView) (view.findViewById(R.id.dialogTitle));
		titleText.setText("New " + credentialBO.getName() + " account");

		ImageView accountImage = (ImageView) (view.findViewById(R.id.accountImage));
		accountImage.setBackgroundResource(credentialBO.getImage());

		LinearLayout nextBtn = (LinearLayout) (view
				.findViewById(R.id.saveDialogLayout));
		// NextClickListener routes the tap on this layout to onNextClicked.
		nextBtn.setOnClickListener(new NextClickListener(this));


	}

	/**
	 * Registering as the delegate here is what lets the connector call back this fragment's login
	 * callbacks.
	 */
	public ServiceLoginFragment(CredentialLogin connector2,
			genericCredentialBO credentialBO) {

		super();
		connector = connector2;
		connector.setDelegate(this);
		this.credentialBO = credentialBO;
	}
}
