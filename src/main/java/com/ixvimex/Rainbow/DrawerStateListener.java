/*
 * Keeps the activity's drawerOpen flag in step with the navigation drawer: it sets the flag when
 * the drawer opens and clears it when the drawer closes. Slide and state-change events are
 * ignored.
 */
package com.ixvimex.Rainbow;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    final genericRootActivity activity;DrawerStateListener(genericRootActivity owner){super(); this.activity = owner;}@Override public void onDrawerClosed(View view) {
        activity.drawerOpen = false;
    }

    @Override
    public void onDrawerSlide(View view, float offset) {
    }

    @Override
    public void onDrawerStateChanged(int state) {
    }

    @Override
    public void onDrawerOpened(View view) {
        activity.drawerOpen = true;
    }
}
