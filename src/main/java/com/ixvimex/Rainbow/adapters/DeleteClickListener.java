/*
 * Handles a tap on a delete control by reading the AccountTag stored on that view and passing it
 * to the adapter listener's onDelete, if one is registered.
 */
package com.ixvimex.Rainbow.adapters;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final GroupedFilesAdapter adapter;

    DeleteClickListener(GroupedFilesAdapter gfAdapter) {
        adapter = gfAdapter;
    }

    @Override
    public void onClick(View view) {
        //user clicked the delete file button
        GroupedFilesAdapter.AccountTag position = (GroupedFilesAdapter.AccountTag) view.getTag();
        if (adapter.listener != null)
            adapter.listener.onDelete(position);
    }
}
