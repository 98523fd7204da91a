/*
 * Once a request is ready, builds a FileObj for the temporary part file and starts a copy transfer
 * for it. The file name comes from the request uuid, a fixed separator and the current part index.
 * The result goes to CopyResultListener, which drives the copy loop one part at a time.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.entries.CloudFile;
import com.ixvimex.Rainbow.cloud.RequestReadyListener;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.http.TransferManager;
import com.ixvimex.Rainbow.myApp;
import app.codec.strings.StringCodec;

import java.io.File;

class CopyTransferStarter implements RequestReadyListener {
    final ChunkedTransfer task;
    final CloudFile fileInfo;

    CopyTransferStarter(ChunkedTransfer chunkedTransfer, CloudFile cloudFile) {
        task = chunkedTransfer;
        fileInfo = cloudFile;
    }

    @Override
    public void onRequestReady(HttpRequest request) {
        // The uuid is fixed for the task, so each part index gets its own file under the task's
        // storage directory.
        File tempFile = new File(task.getStorageDir(), task.request.uuid + StringCodec.decode(-13313117721741L) + task.partIndex);

        FileObj tempFileObj = new FileObj();
        tempFileObj.fileName = task.request.fileName;
        tempFileObj.sourcePath = tempFile.getAbsolutePath();
        tempFileObj.action = FileObj.TransferAction.boCopy;
        tempFileObj.fileSize = fileInfo.lastModified;

        // A leftover file from an earlier attempt at the same part is removed first, so the
        // transfer starts with no file at that path.
        if (tempFile.exists()) tempFile.delete();

        HttpRequest requestParams = new HttpRequest();
        requestParams.setFilePath(tempFileObj.sourcePath);
        requestParams.setMethod(tempFileObj.sourcePath);
        requestParams.setWorkingServiceName(StringCodec.decode(-13321707656333L));
        task.activeTask = new TransferManager(myApp.getAppContext(),tempFileObj, request,requestParams);
        task.activeTask.setmDelegate(new CopyResultListener(this));
    }


}
