/*
 * Click handler for the search tab. Every click toggles the drawer, clears showActionButton and
 * gives the action button the search icon. On a change from another tab it also recolours the tab
 * and top bar, swaps the tab button backgrounds, resets tab state, shows searchFragment and makes
 * the search bar visible.
 */
package com.ixvimex.Rainbow;

import android.graphics.Color;
import android.view.View;

import app.codec.strings.StringCodec;

class SearchTabClickListener implements View.OnClickListener {
    final genericRootActivity activity;SearchTabClickListener(genericRootActivity owner){super(); this.activity = owner;}

    @Override
    public void onClick(View view) {
        activity.toggleDrawer();
        // These two steps run before the tab check, so they apply even when Search is already
        // current.
        activity.showActionButton = false;
        activity.actionButton.setBackgroundResource(R.drawable.searchbtnicon);
        if (activity.currentTab != genericRootActivity.Tab.SEARCH) {
            activity.tabColor = Color.parseColor(StringCodec.decode(-3683801044109L));
            activity.topBar.setBackgroundColor(Color.parseColor(StringCodec.decode(-3718160782477L)));
            activity.leftTabButton.setBackgroundResource(R.drawable.searchnavbgleft);
            activity.rightTabButton.setBackgroundResource(R.drawable.searchnavbgright);
            activity.resetTabState();
            activity.showFragment(activity.searchFragment, false);
            activity.currentTab = genericRootActivity.Tab.SEARCH;
            // The search bar is shown after the fragment switch; the first, second, third and
            // local tabs hide it instead.
            activity.searchBar.setVisibility(View.VISIBLE);
        }
    }
}
