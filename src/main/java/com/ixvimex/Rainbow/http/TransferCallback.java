package com.ixvimex.Rainbow.http;

/**
 * Receives the outcome of one file transfer; exception is a message string, not a Throwable.
 */
public interface TransferCallback {
    /**
     * Reports the outcome of a single file transfer.
     * @param success Transfer status (successful or not).
     * @param fileName Name of the file involved with this transfer
     * @param exception Additional message about the transfer.
     */
    void onTransferResult(boolean success, String fileName, String exception);
}
