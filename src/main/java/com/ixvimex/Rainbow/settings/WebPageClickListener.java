package com.ixvimex.Rainbow.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the web page of the app the About screen shows, in the order of showCurrentItem. The
 * addresses are placeholders: the real pages are not known.
 */
class WebPageClickListener implements View.OnClickListener
{
	static final String[] pages = {"https://www.itavli.example", "https://www.blocksoccer.example", "https://www.isales.example"};

	final AboutFragment owner;

	WebPageClickListener(AboutFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onClick(View v)
	{
		owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pages[owner.index])));
	}
}
