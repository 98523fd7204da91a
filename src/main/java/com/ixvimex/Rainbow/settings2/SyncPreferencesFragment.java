/*
 * Shows four sync settings from the shared myApp.syncPreferences object as two-line rows, and
 * opens a single-choice dialog to change one when a row is tapped. Each stored field is used as an
 * index. loadItems turns it into the row's second line. onItemSelected uses the same row position
 * and the same option order, so the dialog preselects the text the row shows. The dialog's three
 * listeners receive this fragment, and the choice and cancel listeners also receive the row
 * position.
 */
package com.ixvimex.Rainbow.settings2;

import android.support.v7.app.AlertDialog;

import com.ixvimex.Rainbow.format.FileFormatter;
import com.ixvimex.Rainbow.myApp;

import java.util.HashMap;

public class SyncPreferencesFragment extends ChoiceListFragment 
{
	/**
	 * Holds a reference to the app-wide object, not a copy, so each run of loadItems reads its
	 * current field values.
	 */
	FileFormatter settings = myApp.syncPreferences;
	@Override
	protected void loadItems() 
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("moreChoiceText", "Sync on Start");
		if (settings.filterMode == 0)
			map.put("moreSecondChoiceText", "Yes");
		else
			map.put("moreSecondChoiceText", "No");
		items.add(map);
		
		map = new HashMap<String, String>();
		map.put("moreChoiceText", "Sync every...");
		// Values 0 and 1 give "1 hour" and "2 hours"; any other value shows "6 hours".
		if (settings.flags  == 0)
			map.put("moreSecondChoiceText", "1 hour");
		else if (settings.flags == 1)
			map.put("moreSecondChoiceText", "2 hours");
		else
			map.put("moreSecondChoiceText", "6 hours");
		items.add(map);

		map = new HashMap<String, String>();
		map.put("moreChoiceText", "Sync Conflict");
		if(settings.viewMode == 0)
			map.put("moreSecondChoiceText", "Nothing");		
		else if (settings.viewMode == 1)
			map.put("moreSecondChoiceText", "Newest");
		else
			map.put("moreSecondChoiceText", "Oldest");
		items.add(map);
		
		map = new HashMap<String, String>();
		map.put("moreChoiceText", "Sync Only on WiFi");
		if (settings.enabled == 0)
			map.put("moreSecondChoiceText", "Yes");
		else
			map.put("moreSecondChoiceText", "No");
		items.add(map);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		rootActivity.setFragmentTitle("Sync Preferences");
	}
	
	@Override
	protected void onItemSelected(int position) 
	{
		String title;
		String[] choice;
		int selection;
		// Positions follow the add order in loadItems, and any position past 2 takes the WiFi
		// branch.
		if (position == 0)		//Sync on Start
		{
			title = "Set Sync on Start";
			choice = new String[] {"Yes", "No"};
			selection = settings.filterMode;
		}
		else if (position == 1)	//Sync every...
		{
			title = "Set Sync every...";
			choice = new String[] {"1 hour", "2 hours", "6 hours"};
			selection = settings.flags;
		}
		else if (position == 2)	//Sync Conflict
		{
			title = "Set Sync Conflict";
			choice = new String[] {"Nothing", "Newest", "Oldest"};
			selection = settings.viewMode;
		}
		else	//Sync Only on WiFi
		{
			title = "Set Sync Only on WiFi";
			choice = new String[] {"Yes", "No"};
			selection = settings.enabled;
		}
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setSingleChoiceItems(choice, selection, new SyncPrefChoiceListener(this, position));
		alertDialogBuilder.setPositiveButton("OK", new SyncPrefOkListener(this));
		// The cancel listener is given the index preselected at opening, for example 1 when flags
		// is 1.
		alertDialogBuilder.setNegativeButton("Cancel", new SyncPrefCancelListener(this, position, selection));

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();		
	}
}
