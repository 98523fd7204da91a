/*
 * Starts a TransferManager for the file once its request is ready, passing no extra request
 * parameters, unlike the cached and copy starters. The result goes to StepResultListener, which
 * uploads the next part or ends the task.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.RequestReadyListener;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.http.TransferManager;
import com.ixvimex.Rainbow.myApp;

class PlainFileStarter implements RequestReadyListener {
    final ChunkedTransfer task;
    final FileObj fileInfo;

    PlainFileStarter(ChunkedTransfer chunkedTransfer, FileObj callbackData) {
        task = chunkedTransfer;
        fileInfo = callbackData;
    }

    @Override
    public void onRequestReady(HttpRequest request) {
        task.activeTask = new TransferManager(myApp.getAppContext(),fileInfo, request);
        task.activeTask.setmDelegate(new StepResultListener(this));
    }
}
