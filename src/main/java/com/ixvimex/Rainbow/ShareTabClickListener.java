/*
 * Click handler for the share tab. Every click sets showActionButton, gives the action button the
 * share icon and toggles the drawer. On a change from another tab it also recolours the tab and
 * top bar, swaps the tab button backgrounds, resets tab state, shows shareFragment and makes the
 * search bar visible.
 */
package com.ixvimex.Rainbow;

import android.graphics.Color;
import android.view.View;

import app.codec.strings.StringCodec;

class ShareTabClickListener implements View.OnClickListener {
    final genericRootActivity activity;ShareTabClickListener(genericRootActivity owner){super(); this.activity = owner;}

    @Override
    public void onClick(View view) {
        // The action button is updated before the tab check, so it is updated again even when
        // Share is already current.
        activity.showActionButton = true;
        activity.actionButton.setBackgroundResource(R.drawable.sharebtnicon);
        activity.toggleDrawer();
        if (activity.currentTab != genericRootActivity.Tab.SHARE) {
            activity.tabColor = Color.parseColor(StringCodec.decode(-3752520520845L));
            activity.topBar.setBackgroundColor(Color.parseColor(StringCodec.decode(-3786880259213L)));
            activity.leftTabButton.setBackgroundResource(R.drawable.sharenavbgleft);
            activity.rightTabButton.setBackgroundResource(R.drawable.sharenavbgright);
            activity.resetTabState();
            activity.showFragment(activity.shareFragment, false);
            activity.currentTab = genericRootActivity.Tab.SHARE;
            // Like the search tab, this tab shows the search bar rather than hiding it.
            activity.searchBar.setVisibility(View.VISIBLE);
        }
    }
}
