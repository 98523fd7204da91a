/*
 * Steps the About carousel forward one entry, clamping at maxIndex, then redraws it.
 */
package com.ixvimex.Rainbow.settings;

import android.view.View;

class IncrementClickListener implements View.OnClickListener
{
	final AboutFragment owner;

	IncrementClickListener(AboutFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onClick(View v)
	{
		owner.index++;

		// At index 2 with maxIndex 2, a click raises it to 3 and this clamps it back to 2.
		if (owner.index > owner.maxIndex)
			owner.index = owner.maxIndex;

		owner.showCurrentItem();
	}
}
