/*
 * Forwards list item clicks to the owning SearchFragment's onFileClicked with the clicked position
 * and row view; the adapter view and id are not used.
 */
package com.ixvimex.Rainbow.basket;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchFragment fragment;
	
	FileItemClickListener(SearchFragment ownerFragment)
	{
		fragment = ownerFragment;
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        fragment.onFileClicked(position, view);
    }
}
