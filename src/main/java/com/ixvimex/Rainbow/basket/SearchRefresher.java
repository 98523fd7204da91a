package com.ixvimex.Rainbow.basket;

import android.view.View;

/**
 * Runs the fragment's folder search synchronously inside run, then shows the list bound to the new
 * results, or the empty label when none came back, matching the fresh-search branch of onResume.
 */
final class SearchRefresher implements Runnable
{
	final SearchFragment fragment;
	
	SearchRefresher(SearchFragment ownerFragment)
	{
		fragment = ownerFragment;
	}
	
	@Override
	public void run()
	{
		fragment.searchResults.runSearch();
		
		if ( fragment.searchResults.results.size() > 0 )
		{
			fragment.fileList.setVisibility(View.VISIBLE);
			fragment.noServiceLabel.setVisibility(View.GONE);

			//set the result to the list view
			fragment.resultsAdapter.setArray(fragment.searchResults.results);
			fragment.resultsAdapter.notifyDataSetInvalidated();
		}
		else
		{
			fragment.fileList.setVisibility(View.GONE);
			fragment.noServiceLabel.setVisibility(View.VISIBLE);
		}
	}
}
