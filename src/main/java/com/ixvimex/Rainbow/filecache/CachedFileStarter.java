/*
 * Waits for a prepared HTTP request, then starts a TransferManager for the stored file using the
 * task's own request parameters. The transfer's outcome goes to a DeleteResultListener, which
 * removes the file and reports to the task callback.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.RequestReadyListener;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.http.TransferManager;
import com.ixvimex.Rainbow.myApp;

class CachedFileStarter implements RequestReadyListener {
    final ChunkedTransfer task;
    final FileObj fileInfo;

    CachedFileStarter(ChunkedTransfer chunkedTransfer, FileObj callbackData) {
        task = chunkedTransfer;
        fileInfo = callbackData;
    }

    @Override
    public void onRequestReady(HttpRequest request) {
        task.activeTask = new TransferManager(myApp.getAppContext(),fileInfo, request,task.requestParams);
        task.activeTask.setmDelegate(new DeleteResultListener(this));
    }
}
