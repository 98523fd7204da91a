/*
 * Callback that receives a transfer's outcome flag and the file's name when the transfer
 * completes.
 */
package com.ixvimex.Rainbow.http;

public interface TransferListener {
    public void onFinished(boolean fileMoved, String fileName);
}
