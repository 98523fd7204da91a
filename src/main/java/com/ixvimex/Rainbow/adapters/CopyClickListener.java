/*
 * Forwards a tap on a view tagged with an AccountTag to the adapter listener's onCopy; when no
 * listener has been set, the tap does nothing.
 */
package com.ixvimex.Rainbow.adapters;

import android.view.View;

class CopyClickListener implements View.OnClickListener {

    final GroupedFilesAdapter adapter;

    CopyClickListener(GroupedFilesAdapter gfAdapter) {
        adapter = gfAdapter;
    }

    @Override
    public void onClick(View view) {
        //user clicked the copy file button
        GroupedFilesAdapter.AccountTag position = (GroupedFilesAdapter.AccountTag) view.getTag();
        if (adapter.listener != null)
            adapter.listener.onCopy(position);
    }
}
