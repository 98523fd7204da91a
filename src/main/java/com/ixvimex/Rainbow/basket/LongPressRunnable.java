package com.ixvimex.Rainbow.basket;

import android.view.View;

/**
 * When an item lies under the touch start, this sets isOverBasket and shows the drag item at that
 * point, unless it is already visible.
 */
final class LongPressRunnable implements Runnable
{
	final ShareBasketFragment fragment;
	
	LongPressRunnable(ShareBasketFragment ownerFragment)
	{
		fragment = ownerFragment;
	}
	
	@Override
	public void run()
	{
		//Check if there is an element on this position
		int index = fragment.findItemIndexAt(fragment.touchStartX, fragment.touchStartY);
		if ( index != -1 )
		{
			fragment.isOverBasket = true;
			//If the layout is not visible, then show the drag item
			if ( fragment.itemLayout.getVisibility() != View.VISIBLE )
				fragment.showDragItem(fragment.touchStartX, fragment.touchStartY);
		}
	}
}
