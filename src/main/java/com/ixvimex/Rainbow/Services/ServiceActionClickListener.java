/*
 * Relays any click to the owning ServiceNameFragment's onNextClicked; which view was clicked is
 * not examined.
 */
package com.ixvimex.Rainbow.Services;

import android.view.View;

class ServiceActionClickListener implements View.OnClickListener
{
    final ServiceNameFragment owner;

    ServiceActionClickListener(ServiceNameFragment aThis)
    {
        this.owner = aThis;
    }

    @Override
    public void onClick(View view)
    {
        owner.onNextClicked();
    }
}
