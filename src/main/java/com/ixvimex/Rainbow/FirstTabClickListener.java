/*
 * Click handler for the first tab. Every click toggles the drawer. Only when another tab is
 * current does it recolour the tab and top bar, hide the search bar, reset tab state and show
 * firstFragment. Unlike the other tab handlers, it leaves the left and right tab button
 * backgrounds unchanged.
 */
package com.ixvimex.Rainbow;

import android.graphics.Color;
import android.view.View;

import app.codec.strings.StringCodec;

class FirstTabClickListener implements View.OnClickListener {
    final genericRootActivity activity;FirstTabClickListener(genericRootActivity owner){super(); this.activity = owner;}

    @Override
    public void onClick(View view) {
        activity.toggleDrawer();
        if (activity.currentTab != genericRootActivity.Tab.FIRST) {
            activity.tabColor = Color.parseColor(StringCodec.decode(-3477642613901L));
            activity.topBar.setBackgroundColor(Color.parseColor(StringCodec.decode(-3512002352269L)));
            activity.searchBar.setVisibility(View.GONE);
            activity.resetTabState();
            activity.showFragment(activity.firstFragment, false);
            // currentTab is set last, so a second click on this tab only toggles the drawer.
            activity.currentTab = genericRootActivity.Tab.FIRST;
        }
    }
}
