/*
 * Turns a network reply into the transfer's final result. Success reports true with a fixed
 * message without reading the body, failure reports false with the requested file name, and header
 * callbacks do nothing.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.network.ResponseListener;
import app.codec.strings.StringCodec;

import java.util.List;
import java.util.Map;

class ShareStatusListener implements ResponseListener {
    final ChunkedTransfer task;

    ShareStatusListener(ChunkedTransfer chunkedTransfer) {
        task = chunkedTransfer;
    }

    @Override
    public void onResponse(Map<String, List<String>> map, int i, int i2, FileObj fileObj) {
    }

    @Override
    public void onSuccess(int i, byte[] body, FileObj fileObj) {
        task.callback.finish(true, StringCodec.decode(-13699664778381L));
    }

    @Override
    public void onFailure(int i, int i2, FileObj fileObj) {
        task.callback.finish(false, task.request.fileName);
    }
}
