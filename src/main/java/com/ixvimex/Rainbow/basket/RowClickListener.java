/*
 * Handles a basket remove button: reads the BasketItemTag that BasketAdapter set on the button and
 * passes it to the adapter's callback, if one is set.
 */
package com.ixvimex.Rainbow.basket;

import android.view.View;

final class RowClickListener implements View.OnClickListener
{
	final BasketAdapter adapter;
	
	RowClickListener(BasketAdapter rowAdapter)
	{
		adapter = rowAdapter;
	}
	
	@Override
    public void onClick (View view)
    {
        BasketAdapter.BasketItemTag tag = (BasketAdapter.BasketItemTag) view.getTag();

        if ( adapter.callback != null )
        {
			adapter.callback.onItemRemove(tag);
		}
    }
}
