/*
 * Click handler that only toggles the activity's drawer, with no tab change.
 */
package com.ixvimex.Rainbow;

import android.view.View;

class MenuToggleClickListener implements View.OnClickListener {
    final genericRootActivity activity;MenuToggleClickListener(genericRootActivity owner){super(); this.activity = owner;}

    @Override
    public void onClick(View view) {
        activity.toggleDrawer();
    }
}
