/*
 * Turns the server's reply to a list request into SharedFile items and chooses which of the
 * fragment's views to show. A status of 0 parses a nested array of objects into the adapter. An
 * empty array, a non-zero status, a JSON error or a failed request shows the no-data text instead.
 * On each of these paths the progress bar is hidden.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.network.ResponseListener;

import app.codec.text.StringDecoder;

class FileListResponseHandler implements ResponseListener {

    final SharedFileFragment fragment;

    FileListResponseHandler(final SharedFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int n, byte[] array, FileObj fileObj) {
        if (array != null) {
            try {
                final JSONObject jsonObject = new JSONObject(new String(array));
                // optInt gives 0 for a missing status as well, so such a reply is parsed as a
                // list.
                if (jsonObject.optInt(StringDecoder.decode(-16912300315789L)) == 0) {
                    final ArrayList<SharedFile> list = new ArrayList<SharedFile>();
                    // optJSONObject and optJSONArray return null instead of throwing, so a missing
                    // object or array yields an empty list.
                    final JSONObject optJSONObject = jsonObject.optJSONObject(StringDecoder.decode(-16938070119565L));
                    final JSONArray optJSONArray = optJSONObject == null ? null
                            : optJSONObject.optJSONArray(StringDecoder.decode(-16959544956045L));

                    // The null check sits in the loop condition so a missing array skips the loop.
                    // getJSONObject throws if an element is not an object, which sends control to
                    // the catch and drops the items parsed so far.
                    for (int i = 0; optJSONArray != null && i < optJSONArray.length(); ++i) {
                        final JSONObject jsonObject2 = optJSONArray.getJSONObject(i);
                        final SharedFile obj = new SharedFile();
                        obj.fromJson(jsonObject2);
                        list.add(obj);
                    }

                    fragment.progressBar.setVisibility(View.GONE);
                    // An empty result shows the no-data text. fileList stays hidden, as loadFiles'
                    // callers left it.
                    if (list.size() == 0) {
                        fragment.noDataView.setVisibility(View.VISIBLE);
                    }
                    else {
                        fragment.fileList.setVisibility(View.VISIBLE);
                        // Only a non-empty result replaces the adapter's contents.
                        fragment.adapter.setArray(list);
                    }
                }
                else {
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.noDataView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // Parse errors are logged and shown to the user as no data.
                e.printStackTrace();
                fragment.progressBar.setVisibility(View.GONE);
                fragment.noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(int n, int n2, FileObj fileObj) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Map<String, List<String>> map, int n, int n2, FileObj fileObj) {
    }
}
