package com.ixvimex.Rainbow.folderjobs;

/**
 * Tells a parent copy task that a child ended, with its failure text, or passes on a status
 * message.
 */
public interface CopyFolderCallback {
    void onChildCopied(CopyFolderTask copyFolderTask, String str);

    void onMessage(String str);
}
