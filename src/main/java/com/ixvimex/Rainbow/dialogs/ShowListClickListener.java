/*
 * Switches the stats dialog back to its listings tab, mirroring ShowDownloadClickListener with the
 * markers reversed and the adapter pointed at sharedFile.listings.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ShowListClickListener implements View.OnClickListener{
    final ShareStatsDialog dialog;

    ShowListClickListener(ShareStatsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.listLineView.setVisibility(View.VISIBLE);
        dialog.downloadLineView.setVisibility(View.INVISIBLE);
        dialog.adapter.setArray(dialog.sharedFile.listings);
        dialog.adapter.notifyDataSetChanged();
    }
}
