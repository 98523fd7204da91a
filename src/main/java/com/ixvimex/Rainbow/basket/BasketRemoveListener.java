/*
 * Removes one file from the fragment's shareTransfer when a basket row's remove button is used.
 * The tag's account key and row index select the file, its size is subtracted from the running
 * total, and an account left empty is dropped from the map. The adapter then gets the updated map;
 * if no account is left, a toast is shown and the basket panel is hidden.
 */
package com.ixvimex.Rainbow.basket;

import android.view.View;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;

import java.util.ArrayList;

final class BasketRemoveListener implements BasketAdapter.OnBasketItemRemoveListener
{
	final ShareBasketFragment fragment;
	
	BasketRemoveListener(ShareBasketFragment ownerFragment)
	{
		fragment = ownerFragment;
	}
	
	@Override
     public void onItemRemove(BasketAdapter.BasketItemTag item)
	{
		String accountID = item.getAccountID();
		int row = item.getRow();
		
		//Get the items under this index
		ArrayList<SearchResult> subList = fragment.shareTransfer.getOrganizedDic().get(accountID);
		// A tag whose account is gone or whose row is out of range is ignored instead of throwing.
		if ( subList != null && row < subList.size() )
		{
			SearchResult itemToRemove = subList.get(row);
			long totalSize = fragment.shareTransfer.getActualSize();
			
			//Calculate and substract the file size from the total
			long detailSize = itemToRemove.fileDetails.fileSize;
			totalSize = totalSize - detailSize;
			fragment.shareTransfer.setActualSize(totalSize);
			
			//update labels
			fragment.updateSizeLabel();
			
			//remove the item from the sublist and update the group
			subList.remove(row);
			
			// Removing the last file of an account drops its key, so BasketAdapter never calls
			// get(0) on an empty list.
			if ( subList.size() > 0 )
			{
				fragment.shareTransfer.getOrganizedDic().put(accountID, subList);
			}
			else
			{
				fragment.shareTransfer.getOrganizedDic().remove(accountID);
			}
			
			fragment.basketAdapter.setData(fragment.shareTransfer.getOrganizedDic());
			if ( fragment.shareTransfer.getOrganizedDic().size() > 0 )
				fragment.basketAdapter.notifyDataSetChanged();
			else
			{
				Toast.makeText(fragment.rootActivity, "Please add some items to the basket first", Toast.LENGTH_LONG).show();
				fragment.basketContentsLayout.setVisibility(View.GONE);
			}
			
			
			fragment.entriesLabel.setText("" + fragment.shareTransfer.countItems());
		}
	}
}
