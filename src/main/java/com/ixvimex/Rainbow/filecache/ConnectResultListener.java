/*
 * When a transfer step ends, a true status makes the chunked transfer split its file. A false
 * status ends the task through its callback with a fixed message and ignores em.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.http.TransferListener;
import app.codec.strings.StringCodec;

class ConnectResultListener implements TransferListener {
    final ChunkedTransfer task;

    ConnectResultListener(ChunkedTransfer chunkedTransfer) {
        task = chunkedTransfer;
    }

    @Override
    public void onFinished(boolean errorStatus, String em) {
        if (errorStatus) {
            task.splitFile();
        } else {
            task.callback.finish(false, StringCodec.decode(-13394722100365L));
        }
    }
}
