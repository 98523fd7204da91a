/*
 * Finishes one chunk step from the server's reply. On success the response is split into child
 * entries, the first two become the current chunk's partId and filePath, and the next chunk is
 * sent.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.http.TransferCallback;
import app.codec.strings.StringCodec;

import java.util.ArrayList;

class ListDownloadListener implements TransferCallback {
    final DownloadStarter owner;

    ListDownloadListener(DownloadStarter downloadStarter) {
        this.owner = downloadStarter;
    }

    @Override
    public void onTransferResult(boolean status, String message, String response) {
        if (!status) {
            // Every exit clears the current transfer's delegate first. Failures also delete the
            // chunk files before the callback reports false.
            this.owner.owner.task.currentTransfer.setTransferDelegate(null);
            this.owner.owner.task.deleteChunkFiles();
            this.owner.owner.task.callback.finish(false, StringCodec.decode(-13583700661389L));
            return;
        }
        ArrayList<String> parts = this.owner.owner.task.currentTransfer.listChildren(response);
        // Exactly two entries are required. One or three entries, for example, aborts the whole
        // transfer just like a failed status.
        if (parts.size() != 2) {
            this.owner.owner.task.currentTransfer.setTransferDelegate(null);
            this.owner.owner.task.deleteChunkFiles();
            this.owner.owner.task.callback.finish(false, StringCodec.decode(-13467736544397L));
            return;
        }
        ChunkInfo chunk = this.owner.owner.task.chunks.get(this.owner.owner.task.partIndex);
        chunk.partId = parts.get(0);
        chunk.filePath = parts.get(1);
        this.owner.owner.task.currentTransfer.setTransferDelegate(null);
        this.owner.owner.task.sendNextChunk();
    }
}
