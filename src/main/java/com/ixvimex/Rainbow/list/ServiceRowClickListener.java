/*
 * Forwards a tap on a connected-account row to the ServiceListAdapter callback with the
 * RowPosition stored in the row's tag.
 */
package com.ixvimex.Rainbow.list;

import android.view.View;

class ServiceRowClickListener implements View.OnClickListener
{
    final ServiceListAdapter adapter;
    ServiceRowClickListener(ServiceListAdapter super_)
    {
        adapter = super_;
    }
    public void onClick(View v)
    {
        if (adapter.callback != null)
            adapter.callback.onServiceSelected((ServiceListAdapter.RowPosition) v.getTag());
    }
}
