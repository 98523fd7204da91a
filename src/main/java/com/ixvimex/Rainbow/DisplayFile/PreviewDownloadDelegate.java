/*
 * Receives the file-ready callback from the LocalFileService that the preview fragment starts for
 * a non-local file.
 */
package com.ixvimex.Rainbow.DisplayFile;

import com.ixvimex.Rainbow.cloud.ItemCallback;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.http.TransferManager;

class PreviewDownloadDelegate implements ItemCallback {

    final FilePreviewFragment fragment;

    PreviewDownloadDelegate(FilePreviewFragment filePreviewFragment) {
        this.fragment = filePreviewFragment;
    }

    @Override
    public void onFileReady(FileObj file, HttpRequest request, boolean finished) {
        // Builds a TransferManager for the fragment's file and data source with the given request,
        // and makes DownloadResultCallback its listener so the preview loads when the transfer
        // ends.
        TransferManager transferManager = new TransferManager(this.fragment.getActivity(), this.fragment.fileObj, this.fragment.dataSource, request);
        transferManager.setmDelegate(new DownloadResultCallback(this));
    }
}
