package com.ixvimex.Rainbow.settings;

import android.content.Intent;
import android.net.Uri;

import com.ixvimex.Rainbow.ui.MoreListFragment;

import java.util.HashMap;

/**
 * Lists the social networks of Rainbow; a tap opens its page. The addresses are placeholders: the
 * real pages are not known.
 */
public class SocialMediaFragment extends MoreListFragment
{
	static final String[] pages = {"https://www.facebook.example/rainbow", "https://www.twitter.example/rainbow"};

	@Override
	protected void loadItems()
	{
		HashMap<String, String> item = new HashMap<>();
		item.put("moreChoiceText", "Facebook");
		items.add(item);

		item = new HashMap<>();
		item.put("moreChoiceText", "Twitter");
		items.add(item);
	}

	@Override
	protected void onItemSelected(int index)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pages[index])));
	}

	@Override
	public void onResume()
	{
		super.onResume();

		rootActivity.setFragmentTitle("Social Media");
	}
}
