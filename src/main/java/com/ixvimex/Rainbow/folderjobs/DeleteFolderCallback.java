package com.ixvimex.Rainbow.folderjobs;

/**
 * Tells a parent delete task that a child ended, with its failure text, which is empty when
 * nothing failed.
 */
public interface DeleteFolderCallback {
    void onChildDeleted(DeleteFolderTask deleteFolderTask, String str);
}
