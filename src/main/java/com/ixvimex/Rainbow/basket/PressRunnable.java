/*
 * Passes the row index under the saved touch-start point to the fragment's allowsDrag, without
 * checking it first.
 */
package com.ixvimex.Rainbow.basket;

final class PressRunnable implements Runnable
{
	final ShareBasketFragment fragment;
	
	PressRunnable(ShareBasketFragment ownerFragment)
	{
		fragment = ownerFragment;
	}
	
	@Override
	public void run()
	{
		int index = fragment.findItemIndexAt(fragment.touchStartX, fragment.touchStartY);
		fragment.allowsDrag(index);
	}
}
