/*
 * A ShareBasketFragment whose list shows FolderSearch results. The no-argument constructor makes a
 * fresh search whose stored results are shown on resume. The folder constructor instead defers
 * runSearch to a SearchRefresher posted on the main thread. Clicking a non-directory result opens
 * another SearchFragment for it, and only directory rows accept a drop.
 */
package com.ixvimex.Rainbow.basket;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.HandleFiles.Search.query.FolderSearch;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.adapters.SearchResultsAdapter;

public class SearchFragment extends ShareBasketFragment 
{
	private boolean isFreshSearch;
	SearchResultsAdapter resultsAdapter;
	
	public SearchFragment()
	{
		super();
		isFreshSearch = true;
		searchResults = new FolderSearch();
	}
	
	/**
	 * Browse mode for a given folder and remote service; its results are fetched by the refresh
	 * posted on resume.
	 */
	public SearchFragment(String folderId, String remoteServiceId)
	{
		super();
		isFreshSearch = false;
		searchResults = new FolderSearch(folderId, remoteServiceId);
	}
	
	private void postRefresh()
	{
        // A Handler created here binds to the calling thread's looper, which is the main thread
        // for onResume, so the search runs after the current pass.
        Handler handler = new Handler();
        handler.post(new SearchRefresher(SearchFragment.this));
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		rootActivity.updateActionBar();
		
		if ( isFreshSearch == false )
		{
			//When browsing into a folder, run the search on a later pass of the main thread
			postRefresh();
		}
		else
		{
			// resultsAdapter is created in onViewCreated, which the fragment lifecycle runs before
			// onResume.
			if ( searchResults.results.size() > 0 )
			{
				fileList.setVisibility(View.VISIBLE);
				noServiceLabel.setVisibility(View.GONE);

				//set the result to the list view
				resultsAdapter.setArray(searchResults.results);
				resultsAdapter.notifyDataSetInvalidated();
			}
			else
			{
				fileList.setVisibility(View.GONE);
				noServiceLabel.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		noServiceLabel.setText(searchResults.emptyMessage);

		resultsAdapter = new SearchResultsAdapter(getActivity(),R.layout.layout_searchfile);
		resultsAdapter.searchMode = false;

		fileList.setAdapter(resultsAdapter);
		//Start the listener to exploring the results when the item is clicked
		fileList.setOnItemClickListener(new FileItemClickListener(this));
	}
	
	@Override
	protected boolean allowsDrop(int position)
	{
		//This is a search list, so only folders should be allowed to be dropped
		if ( position != -1 && position < searchResults.results.size() )
		{
			SearchResult resultItem = searchResults.results.get(position);
			if ( resultItem.fileDetails.isDirectory )
			{
				// selectedPosition is set only when a directory row is accepted; rejected
				// positions leave it as it was.
				selectedPosition = position;
				return true;
			}
		}
		
		return false;
	}
	
	public void search(String query)
	{
		searchResults.searchByDescription(query);
	}
	
	
	final void onFileClicked(int position, View view)
	{
		if ( position < searchResults.results.size() )
		{
			//Obtain the file clicked
			SearchResult resultClicked = searchResults.results.get(position);
			FileObj f = resultClicked.fileDetails;
			if ( f.isDirectory == false )
			{
				// The new fragment takes the file's sourcePath as its folder id and the result's
				// itemPath as its remote service id.
				SearchFragment fragment = new SearchFragment(f.sourcePath, resultClicked.itemPath);
				rootActivity.showFragment(fragment, true);
			}
		}
	}
}
