package com.ixvimex.Rainbow.More.Sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * This class gets notified when the user subscribes to Rainbow's subscription service.
 * Its purpose is to let the user see the subscribe button disappear.
 */
class SubscriptionReceiver extends BroadcastReceiver {

    /**
     * This constructor just stores the calling object's reference.
     *
     * @param fragment   SyncListFragment
     */
    SubscriptionReceiver(SyncListFragment fragment) {
        // The receiver keeps the fragment alive while registered, so SyncListFragment unregisters
        // it in onStop.
        this.fragment = fragment;
    }

    /**
     * This method removes the subscribe button from the interface.
     *
     * @param context     Context
     * @param intent      Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The activity's flag is re-checked, so a broadcast arriving while the flag is still false
        // leaves the button visible.
        if (fragment.rootActivity.isSubscribed) {
            fragment.subscribeButton.setVisibility(View.GONE);
        }
    }

    /* Member variables */
    final SyncListFragment fragment;
}
