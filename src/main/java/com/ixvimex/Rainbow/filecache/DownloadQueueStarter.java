/*
 * When a file is ready, installs a DownloadStarter as the local transfer's download delegate,
 * carrying that file and its request. Only then does it start the download, so the new delegate is
 * in place for this file.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.ItemCallback;
import com.ixvimex.Rainbow.http.HttpRequest;

class DownloadQueueStarter implements ItemCallback {
    final ChunkedTransfer task;

    DownloadQueueStarter(ChunkedTransfer chunkedTransfer) {
        task = chunkedTransfer;
    }

    @Override
    public void onFileReady(FileObj fileObj, HttpRequest httpRequest, boolean z) {
        task.localTransfer.setDownloadDelegate(new DownloadStarter(this, fileObj, httpRequest));
        task.localTransfer.downloadFile(fileObj);
    }
}
