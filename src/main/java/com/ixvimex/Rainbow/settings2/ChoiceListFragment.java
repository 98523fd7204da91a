/*
 * Binds each item map's "moreChoiceText" and "moreSecondChoiceText" values to the two text views
 * of a two-row layout, so subclasses must fill items with maps using exactly those keys.
 */
package com.ixvimex.Rainbow.settings2;

import android.widget.SimpleAdapter;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.ui.MoreListFragment;

public class ChoiceListFragment extends MoreListFragment
{
	/**
	 * Sets the ListAdapter. Must work in accordance with loadItems()
	 */
	@Override
	protected void setupAdapter() 
	{
		String[] from = {"moreChoiceText", "moreSecondChoiceText"};
		int[] to = {R.id.moreChoiceText, R.id.moreSecondChoiceText};
		
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, R.layout.layout_more_two_rows, from, to);
		fileList.setAdapter(adapter);
	}
}
