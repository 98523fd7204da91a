/*
 * Passes a row tap to the account list adapter's callback as onRowClick, using the RowPosition
 * stored as the tapped view's tag; a null callback skips the call.
 */
package com.ixvimex.Rainbow.adapters;

import android.view.View;

class GroupHeaderClickListener implements View.OnClickListener {

    final AccountListAdapter adapter;

    GroupHeaderClickListener(AccountListAdapter l) {
        adapter = l;
    }

    @Override
    public void onClick(View view) {
        // user clicked row : get the location of the row...
        AccountListAdapter.RowPosition pos = (AccountListAdapter.RowPosition) view.getTag();
        if (adapter.callback != null)
            adapter.callback.onRowClick(pos);
    }
}
