/*
 * Hides the fragment's basket contents panel on click; the basket's data in shareTransfer is left
 * unchanged.
 */
package com.ixvimex.Rainbow.basket;

import android.view.View;

final class PanelCloseListener implements View.OnClickListener
{
	final ShareBasketFragment fragment;
	
	PanelCloseListener(ShareBasketFragment ownerFragment)
	{
		fragment = ownerFragment;
	}
	
	@Override
    public void onClick(View v)
	{
		fragment.basketContentsLayout.setVisibility(View.GONE);
    }
}
