/*
 * Receives a request URL, its folder, the raw response text, the parsed JSON and an error flag.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

import org.json.JSONObject;

public interface JsonResponseCallback {
    void onResponse(String url, FileObj folder, String response, JSONObject json, boolean error);
}
