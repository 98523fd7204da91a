/*
 * Routes touches on the fragment's overlay between two drags and the file list. A press on the
 * basket starts moving the basket. A press on a row that allowsDrop accepts schedules addItemTask
 * and removeItemTask and places itemLayout at the finger. A move past the threshold cancels those
 * tasks and then either moves the basket or, once isOverBasket is set, moves the item and adds it;
 * any other move goes to the list. Release or cancel clears all four flags.
 */
package com.ixvimex.Rainbow.basket;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

final class DragTouchListener implements View.OnTouchListener
{
	final ShareBasketFragment fragment;
	
	DragTouchListener(ShareBasketFragment ownerFragment)
	{
		fragment = ownerFragment;
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event)
    {
        final int actionCode = event.getActionMasked();
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        
        // Coordinates are clamped before use: x to between 0 and the overlay's getRight(), and y
        // to between 0 and its getHeight().
        if ( x < 0 )
     	   x = 0;
     	
     	if ( y < 0 )
     		y = 0;
     	
     	if ( x > fragment.overlayLayout.getRight() )
     		x = fragment.overlayLayout.getRight();
     	
     	if ( y > fragment.overlayLayout.getHeight() )
     		y = fragment.overlayLayout.getHeight();
        
        switch ( actionCode )
        {
        	case MotionEvent.ACTION_DOWN:
        	{
        		fragment.touchStartX = x;
        		fragment.touchStartY = y;
        		
        		if ( new RectF(fragment.basketLayout.getLeft(),  fragment.basketLayout.getTop(),
        		         fragment.basketLayout.getRight(),  fragment.basketLayout.getBottom()).contains(x, y))
        		{
        			//touched on the basket, then, set to manage the drag mode and set the offset
        			//values
        			fragment.isDragging = true;
        			// Records where inside the basket the finger landed: a touch at x=120 on a
        			// basket whose left edge is 100 gives offsetX 20.
        			fragment.offsetX = x - fragment.basketLayout.getLeft();
        			fragment.offsetY = y - fragment.basketLayout.getTop();

        			return true;
        		}
        		
        		int tmpPosition = fragment.findItemIndexAt(x,y);
        		boolean isAllowed = fragment.allowsDrop(tmpPosition);
        		
        		if ( isAllowed )
        		{
        			fragment.offsetX = 0;
        			fragment.offsetY = 0;
        			// The 200 ms task runs before the 600 ms one. Both stay pending until a move
        			// past the threshold, a release or a cancel removes them.
        			fragment.handler.postDelayed(fragment.addItemTask, 600);
        			fragment.handler.postDelayed(fragment.removeItemTask, 200);
        			fragment.moveView(x, y, fragment.itemLayout);
        		}
        		
        		if ( isAllowed )
        		{
        			//Pass event to the listview
        			fragment.fileList.onTouchEvent(event);
        		}
        		return isAllowed;
        	}
        	case MotionEvent.ACTION_MOVE:
        	{
        		// The move must exceed 5 px on either axis. A smaller move stays under the
        		// threshold and goes to the list.
        		if ( StrictMath.abs(fragment.touchStartX - x) > 5 || StrictMath.abs(fragment.touchStartY - y) > 5 )
        		{
        			//Got the threshold, remove the pending press callbacks
        			fragment.handler.removeCallbacks(fragment.addItemTask);
        			fragment.handler.removeCallbacks(fragment.removeItemTask);
        			
        			if ( fragment.isDragging )
        			{
        				fragment.isLongPress = true;
        				fragment.moveView(x, y, fragment.basketLayout);
        				return true;
        			}
        			else
        			{
        				if ( fragment.isOverBasket )
        				{
        					fragment.moveView(x, y, fragment.itemLayout);
        					fragment.addDroppedItem();
        					fragment.isOverItem = true;
        					return true;
        				}
        			}
        		}
        		
        		//Not handled click it. User is probably doing a scroll on the listview
        		fragment.fileList.onTouchEvent(event);
        		
        		return false;
        	}
        	case MotionEvent.ACTION_CANCEL:
        	case MotionEvent.ACTION_UP:
        	{
        		fragment.handler.removeCallbacks(fragment.addItemTask);
    			fragment.handler.removeCallbacks(fragment.removeItemTask);
    			if ( fragment.isOverItem || fragment.isOverBasket )
    				fragment.itemLayout.setVisibility(View.INVISIBLE);
        		// The basket is shown only for a tap: it was pressed (isDragging), never moved
        		// past the threshold (isLongPress stayed false), and no item was dropped.
        		if ( fragment.isDragging && fragment.isLongPress == false && fragment.isOverItem == false )
        		{
        			//User dropped the basket somewhere in the view. Then show the basket
        			fragment.showBasket();
        		}
        		// All flags are reset to false so the next gesture does not inherit this one's
        		// state.
        		fragment.isOverItem = fragment.isDragging = fragment.isOverBasket = fragment.isLongPress = false;
        		return true;
        	}
        }
    	return true;
    }
}
