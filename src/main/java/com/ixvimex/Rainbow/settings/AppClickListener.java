package com.ixvimex.Rainbow.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the app the About screen shows, found by its name, in the order of
 * showCurrentItem.
 */
class AppClickListener implements View.OnClickListener
{
	static final String[] names = {"iTavli", "Block Soccer", "iSales"};

	final AboutFragment owner;

	AppClickListener(AboutFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onClick(View v)
	{
		owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(names[owner.index]))));
	}
}
