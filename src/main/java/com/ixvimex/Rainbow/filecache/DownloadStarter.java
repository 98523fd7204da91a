/*
 * Combines two requests for one download step: the one kept from the queue callback and the one
 * supplied when the transfer is ready. Both go to a new TransferManager, stored as the task's
 * active task. Its response goes to ListDownloadListener, which reads the returned part
 * identifiers.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.RequestReadyListener;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.http.TransferManager;
import com.ixvimex.Rainbow.myApp;

class DownloadStarter implements RequestReadyListener {
    final DownloadQueueStarter owner;
    final FileObj fileInfo;
    final HttpRequest request;

    DownloadStarter(DownloadQueueStarter downloadQueueStarter, FileObj callbackData, HttpRequest httpRequest) {
        this.owner = downloadQueueStarter;
        this.fileInfo = callbackData;
        this.request = httpRequest;
    }

    @Override
    public void onRequestReady(HttpRequest httpRequest) {
        this.owner.task.activeTask = new TransferManager(myApp.getAppContext(), this.fileInfo, httpRequest, this.request);
        this.owner.task.activeTask.setmDelegateResponse(new ListDownloadListener(this));
    }
}
