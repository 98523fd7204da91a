/*
 * Relays a tap on a services list row to ServicesFragment.onServiceSelected, passing the row
 * position, which indexes the application's service name list.
 */
package com.ixvimex.Rainbow.Services;

import android.view.View;
import android.widget.AdapterView;

class ServiceItemClickListener implements AdapterView.OnItemClickListener
{
    final ServicesFragment fragment;

    ServiceItemClickListener(ServicesFragment aThis)
    {
        this.fragment = aThis;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        fragment.onServiceSelected(position);
    }
}
