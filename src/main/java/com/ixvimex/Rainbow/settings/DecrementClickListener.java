/*
 * Steps the About carousel back one entry, clamping at 0, then redraws it.
 */
package com.ixvimex.Rainbow.settings;

import android.view.View;

class DecrementClickListener implements View.OnClickListener
{
	final AboutFragment owner;

	DecrementClickListener(AboutFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onClick(View v)
	{
		owner.index--;

		if (owner.index < 0)
			owner.index = 0;

		owner.showCurrentItem();
	}
}
