/*
 * Click handler for the second tab. Every click toggles the drawer. When another tab was current,
 * it applies the second tab's colours, hides the search bar and sets the transfer-style tab button
 * backgrounds. It then resets tab state, shows secondFragment and records SECOND as current.
 */
package com.ixvimex.Rainbow;

import android.graphics.Color;
import android.view.View;

import app.codec.strings.StringCodec;

class SecondTabClickListener implements View.OnClickListener {
    final genericRootActivity activity;SecondTabClickListener(genericRootActivity owner){super(); this.activity = owner;}

    @Override
    public void onClick(View view) {
        activity.toggleDrawer();
        if (activity.currentTab != genericRootActivity.Tab.SECOND) {
            activity.tabColor = Color.parseColor(StringCodec.decode(-3546362090637L));
            activity.topBar.setBackgroundColor(Color.parseColor(StringCodec.decode(-3580721829005L)));
            activity.searchBar.setVisibility(View.GONE);
            activity.leftTabButton.setBackgroundResource(R.drawable.transfernavbgleft);
            activity.rightTabButton.setBackgroundResource(R.drawable.transfernavbgright);
            activity.resetTabState();
            activity.showFragment(activity.secondFragment, false);
            // Recording the tab last means a click while SECOND is current only toggles the
            // drawer.
            activity.currentTab = genericRootActivity.Tab.SECOND;
        }
    }
}
