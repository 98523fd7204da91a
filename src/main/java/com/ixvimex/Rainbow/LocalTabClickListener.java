/*
 * Click handler for the local tab. Every click toggles the drawer. When another tab was current,
 * it sets the tab colour and top bar colour, hides the search bar, and swaps the left and right
 * tab buttons to the local backgrounds. It then resets tab state and shows localFragment.
 */
package com.ixvimex.Rainbow;

import android.graphics.Color;
import android.view.View;

import app.codec.strings.StringCodec;

class LocalTabClickListener implements View.OnClickListener {
    final genericRootActivity activity;LocalTabClickListener(genericRootActivity owner){super(); this.activity = owner;}

    @Override
    public void onClick(View view) {
        activity.toggleDrawer();
        if (activity.currentTab != genericRootActivity.Tab.LOCAL) {
            activity.tabColor = Color.parseColor(StringCodec.decode(-3821239997581L));
            activity.topBar.setBackgroundColor(Color.parseColor(StringCodec.decode(-3855599735949L)));
            activity.searchBar.setVisibility(View.GONE);
            activity.leftTabButton.setBackgroundResource(R.drawable.localnavbgleft);
            activity.rightTabButton.setBackgroundResource(R.drawable.localnavbgright);
            activity.resetTabState();
            activity.showFragment(activity.localFragment, false);
            // Setting the current tab after showing the fragment makes repeated clicks on this tab
            // skip the whole block.
            activity.currentTab = genericRootActivity.Tab.LOCAL;
        }
    }
}
