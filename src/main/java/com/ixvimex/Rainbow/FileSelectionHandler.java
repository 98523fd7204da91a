/*
 * Runs when the user confirms the shared-files dialog. It rebuilds the app-wide transfer list from
 * the items in the owning DownloadResponseHandler's transferList that are marked for download. It
 * then either finishes the transfer to local storage at once or opens a destination picker.
 */
package com.ixvimex.Rainbow;

import com.ixvimex.Rainbow.HandleFiles.Browse.DestinationAccountFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.cloud.StatsReporter;
import com.ixvimex.Rainbow.dialogs.SharedFilesDialogFragment;
import com.ixvimex.Rainbow.download.SelectedDownloadItem;

class FileSelectionHandler implements SharedFilesDialogFragment.FilesCallback{
    final DownloadResponseHandler owner;FileSelectionHandler(DownloadResponseHandler handler){super(); this.owner = handler;}@Override public void onResult(boolean chooseDestination) {
        // The origin is replaced and the global list is cleared before filling, so each
        // confirmation starts from an empty list.
        myApp.setOriginBO(new StatsReporter(null));
        myApp.getFilesToTransferList().clear();
        for (int i = 0; i < owner.transferList.size(); i++) {
            // This cast holds because DownloadResponseHandler fills the list only with
            // SelectedDownloadItem instances.
            SelectedDownloadItem item = (SelectedDownloadItem) owner.transferList.get(i);
            if (item.getShouldDownload()) {
                FileObj fileObj = new FileObj();
                fileObj.sourcePath = item.getUrl();
                // Both source and target start as the item URL, and the action is a copy.
                fileObj.targetPath = item.getUrl();
                fileObj.fileName = item.getFileName();
                fileObj.fileSize = item.getActualSize();
                fileObj.action = FileObj.TransferAction.boCopy;
                myApp.getFilesToTransferList().add(fileObj);
            }
        }
        // When chooseDestination is false, LocalFileService is set as the destination before
        // finishTransfer runs. When it is true, no destination is set here, and
        // DestinationAccountFragment is shown instead.
        if (!chooseDestination) {
            myApp.setDestinationBO(new LocalFileService());
            owner.activity.finishTransfer();
        } else {
            DestinationAccountFragment fragment = new DestinationAccountFragment();
            owner.activity.showFragment(fragment, false);
        }
    }}
