/*
 * Empties the basket on click: clears the shareTransfer selection, hides the contents panel, sets
 * the entry count to zero and recomputes the size label.
 */
package com.ixvimex.Rainbow.basket;

import android.view.View;

final class ClearBasketListener implements View.OnClickListener
{
	final ShareBasketFragment fragment;
	
	ClearBasketListener(ShareBasketFragment ownerFragment)
	{
		fragment = ownerFragment;
	}
	
	@Override
    public void onClick(View v)
	{
		fragment.shareTransfer.clearSelection();
		fragment.basketContentsLayout.setVisibility(View.GONE);
		fragment.entriesLabel.setText("0");
		fragment.updateSizeLabel(); //calculate size
    }
}
