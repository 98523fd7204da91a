/*
 * Offers three settings rows, About, Enable Passcode and Social Media, and acts on the chosen one.
 */
package com.ixvimex.Rainbow.settings;

import com.ixvimex.Rainbow.dialogs.PasscodeDialogFragment;
import com.ixvimex.Rainbow.ui.MoreListFragment;

import java.util.HashMap;

public class GeneralSettingsFragment extends MoreListFragment
{
	@Override
	protected void loadItems()
	{
		// The order items are added here sets the indexes that onItemSelected tests, so reordering
		// rows means changing both.
		HashMap<String, String> item = new HashMap<>();
		item.put("moreChoiceText", "About");
		items.add(item);

		item = new HashMap<>();
		item.put("moreChoiceText", "Enable Passcode");
		items.add(item);

		item = new HashMap<>();
		item.put("moreChoiceText", "Social Media");
		items.add(item);
	}

	@Override
	protected void onItemSelected(int index)
	{
		if (index == 0)
			openFragment(new AboutFragment());
		else if (index == 1)
		{
			// The dialog reports back through PasscodeSettingsCallback, which holds this fragment.
			PasscodeDialogFragment dialog = new PasscodeDialogFragment();
			dialog.setmCallback(new PasscodeSettingsCallback(this));

			dialog.show(getActivity().getSupportFragmentManager(), "passcodedialog");
		}
		else if (index == 2)
			openFragment(new SocialMediaFragment());
	}

	@Override
	public void onResume()
	{
		super.onResume();

		rootActivity.setFragmentTitle("General");
	}
}
