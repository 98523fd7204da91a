/*
 * Builds HttpRequest objects tagged with the local service name from a file object's source path,
 * then passes them to delegates inherited from LocalFileService.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.http.HttpRequest;

public class LocalTransfer extends LocalFileService {

    @Override
    public void moveFile(FileObj downloadRequest, String filename) {
        HttpRequest requestObj = new HttpRequest();
        requestObj.setFilePath(downloadRequest.sourcePath);
        requestObj.setWorkingServiceName("SmartCloudLocal");
        requestObj.setMethod(filename);
        // Hands over both the original file object and the built request, with the flag passed as
        // true.
        transferDelegate.onFileReady(downloadRequest, requestObj, true);
    }

    @Override
    public void downloadFile(FileObj downloadRequest) {
        HttpRequest downloadRequestObj = new HttpRequest();
        downloadRequestObj.setFilePath(downloadRequest.sourcePath);
        downloadRequestObj.setWorkingServiceName("SmartCloudLocal");

        // Without a download delegate, the built request is dropped and nothing is reported.
        if(downloadDelegate != null){
            downloadDelegate.onRequestReady(downloadRequestObj);
        }
    }
}
