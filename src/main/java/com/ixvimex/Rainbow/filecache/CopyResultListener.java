/*
 * Handles the end of copying one temporary part. A true status copies the next part; otherwise the
 * temporary parts are deleted before em is reported as a failure.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.http.TransferListener;

class CopyResultListener implements TransferListener {
    final CopyTransferStarter starter;

    CopyResultListener(CopyTransferStarter param) {
        starter = param;
    }

    @Override
    public void onFinished(boolean errorStatus, String em) {
        if (errorStatus) {
            starter.task.copyNextPart();
            return;
        }
        starter.task.deleteTempParts();
        starter.task.callback.finish(false, em);
    }
}
