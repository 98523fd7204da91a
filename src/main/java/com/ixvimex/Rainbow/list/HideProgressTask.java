/*
 * Hides the action indicator that ShareClickListener revealed, once the Handler runs it after its
 * delay.
 */
package com.ixvimex.Rainbow.list;

import android.view.View;

class HideProgressTask implements Runnable
{
    final ShareClickListener owner;

    HideProgressTask(ShareClickListener obj)
    {
        owner = obj;
    }

    public void run()
    {
        // Reads the holder through its owner when it runs, which may be after the row was rebound.
        owner.holder.actionLayout.setVisibility(View.GONE);
    }
}
