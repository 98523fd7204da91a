/*
 * Sends a remove tap to the grouped files adapter's listener through onRemove, with the AccountTag
 * read from the view's tag; nothing happens when no listener is set.
 */
package com.ixvimex.Rainbow.adapters;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {

    final GroupedFilesAdapter adapter;

    RemoveClickListener(GroupedFilesAdapter gfAdapter) {
        adapter = gfAdapter;
    }

    @Override
    public void onClick(View view) {
        //user clicked the remove file button
        GroupedFilesAdapter.AccountTag position = (GroupedFilesAdapter.AccountTag) view.getTag();
        if (adapter.listener != null)
            adapter.listener.onRemove(position);
    }
}
