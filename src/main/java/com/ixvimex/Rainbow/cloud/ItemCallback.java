package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.http.HttpRequest;

/**
 * Told when a provider has built the upload request for a file (moveFile). A null request with
 * false means the upload could not be prepared.
 */
public interface ItemCallback {
    void onFileReady(FileObj file, HttpRequest request, boolean ok);
}
