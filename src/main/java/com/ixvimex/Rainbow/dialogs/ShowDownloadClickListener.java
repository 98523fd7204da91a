/*
 * Switches the stats dialog to its downloads tab: shows the download marker, hides the list marker
 * and points the shared adapter at sharedFile.downloads.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;

class ShowDownloadClickListener implements View.OnClickListener{
    final ShareStatsDialog dialog;

    ShowDownloadClickListener(ShareStatsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.downloadLineView.setVisibility(View.VISIBLE);
        dialog.listLineView.setVisibility(View.INVISIBLE);
        dialog.adapter.setArray(dialog.sharedFile.downloads);
        dialog.adapter.notifyDataSetChanged();
    }
}
