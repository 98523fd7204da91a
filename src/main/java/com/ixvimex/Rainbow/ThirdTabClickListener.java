/*
 * Click handler for the third tab. Every click toggles the drawer. When another tab was current,
 * it applies the third tab's colours, hides the search bar and sets the "more" tab button
 * backgrounds. It then resets tab state, shows thirdFragment and records THIRD as current.
 */
package com.ixvimex.Rainbow;

import android.graphics.Color;
import android.view.View;

import app.codec.strings.StringCodec;

class ThirdTabClickListener implements View.OnClickListener {
    final genericRootActivity activity;ThirdTabClickListener(genericRootActivity owner){super(); this.activity = owner;}

    @Override
    public void onClick(View view) {
        activity.toggleDrawer();
        if (activity.currentTab != genericRootActivity.Tab.THIRD) {
            activity.tabColor = Color.parseColor(StringCodec.decode(-3615081567373L));
            activity.topBar.setBackgroundColor(Color.parseColor(StringCodec.decode(-3649441305741L)));
            activity.searchBar.setVisibility(View.GONE);
            activity.leftTabButton.setBackgroundResource(R.drawable.morenavbgleft);
            activity.rightTabButton.setBackgroundResource(R.drawable.morenavbgright);
            activity.resetTabState();
            activity.showFragment(activity.thirdFragment, false);
            // Because currentTab is updated only inside this block, clicking THIRD again only
            // toggles the drawer.
            activity.currentTab = genericRootActivity.Tab.THIRD;
        }
    }
}
