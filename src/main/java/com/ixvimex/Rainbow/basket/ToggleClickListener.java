package com.ixvimex.Rainbow.basket;

import android.view.View;

/**
 * Delegates every click to the fragment's onNextClicked, which starts sharing.
 */
final class ToggleClickListener implements View.OnClickListener
{
	final ShareBasketFragment fragment;
	
	ToggleClickListener(ShareBasketFragment ownerFragment)
	{
		fragment = ownerFragment;
	}
	
	@Override
    public void onClick(View v)
	{
		fragment.onNextClicked();
    }
}
