/*
 * Forwards a list row tap to its MoreListFragment's onItemSelected, passing only the row position,
 * so subclasses choose their action by position alone.
 */
package com.ixvimex.Rainbow.ui;

import android.view.View;
import android.widget.AdapterView;

class MoreItemClickListener implements AdapterView.OnItemClickListener {

    final MoreListFragment parent;

    MoreItemClickListener(MoreListFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        parent.onItemSelected(pos);
    }
}
