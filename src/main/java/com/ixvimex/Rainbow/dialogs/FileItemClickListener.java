/*
 * Toggles the download mark of the tapped file and tells the adapter to redraw. The click position
 * indexes the dialog's files list directly, so the list given to the adapter must keep the same
 * order.
 */
package com.ixvimex.Rainbow.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.ixvimex.Rainbow.download.SelectedDownloadItem;

class FileItemClickListener implements AdapterView.OnItemClickListener{
    final SharedFilesDialogFragment dialog;

    FileItemClickListener(SharedFilesDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        SelectedDownloadItem di= this.dialog.files.get(position);
        di.setShouldDownload(!di.getShouldDownload());
        this.dialog.fileAdapter.notifyDataSetChanged();

    }

}
