package com.ixvimex.Rainbow.network;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

import java.util.List;
import java.util.Map;

/**
 * Callbacks HttpRequest uses to report a request: onResponse then onSuccess when a response was
 * read, otherwise onFailure with the status code.
 */
public interface ResponseListener {

    public void onSuccess(int tag, byte[] body, FileObj transferredFile);

    public void onFailure(int tag, int statusCode, FileObj transferredFile);

    public void onResponse(Map<String, List<String>> responseHeaders, int statusCode, int tag, FileObj transferredFile);

}
