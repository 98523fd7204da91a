/*
 * Receives the passcode dialog's results and passes them on to myApp.
 */
package com.ixvimex.Rainbow.settings;

import android.content.SharedPreferences;

import com.ixvimex.Rainbow.dialogs.PasscodeDialogFragment;
import com.ixvimex.Rainbow.myApp;

class PasscodeSettingsCallback implements PasscodeDialogFragment.PasscodeCallback
{
	final GeneralSettingsFragment owner;

	PasscodeSettingsCallback(GeneralSettingsFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onDecided(boolean enabled)
	{
		// The flag is set in memory and also written to the "rainbowDetails" preferences; commit
		// writes synchronously.
		myApp.setPasscodeEnabled(enabled);

		SharedPreferences.Editor editor = myApp.getAppContext().getSharedPreferences("rainbowDetails", myApp.getAppContext().MODE_PRIVATE).edit();
		editor.putBoolean(myApp.passcodeEnabledKey, enabled);
		editor.commit();
	}

	@Override
	public void onPasscodeEntered(String passcode)
	{
			// The entered code is stored before applyPasscode is called.
			myApp.setOldPassword(passcode);
			myApp.applyPasscode();
	}
}
