/*
 * After the cached-file transfer ends, deletes the file named by the request uuid in the storage
 * directory whatever the outcome. It then passes errorStatus and em unchanged to the task
 * callback.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.http.TransferListener;

import java.io.File;

class DeleteResultListener implements TransferListener {
    final CachedFileStarter starter;

    DeleteResultListener(CachedFileStarter cachedFileStarter) {
        starter = cachedFileStarter;
    }

    @Override
    public void onFinished(boolean errorStatus, String em) {

        new File(starter.task.getStorageDir(), starter.task.request.uuid).delete();
        starter.task.callback.finish(errorStatus, em);
    }
}
