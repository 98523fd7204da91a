/*
 * Parses the server's reply to an extend request. A status of 0 reloads the list. A non-zero
 * status, or a body that is not valid JSON, puts the list back in place of the spinner. A non-zero
 * status also shows the server's message in a toast.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.network.ResponseListener;

import app.codec.text.StringDecoder;

class ExtendResponseHandler implements ResponseListener {

    final ExtendCallback callback;

    ExtendResponseHandler(final ExtendCallback extendCallback) {
        this.callback = extendCallback;
    }

    @Override
    public void onSuccess(int n, byte[] array, FileObj fileObj) {
        if (array != null) {
            try {
                final JSONObject jsonObject = new JSONObject(new String(array));
                // optInt returns 0 when the key is missing or not numeric, so a reply without the
                // status field also counts as success and reloads.
                if (jsonObject.optInt(StringDecoder.decode(-17642444756109L)) == 0) {
                    callback.fragment.loadFiles();
                }
                else {
                    callback.fragment.fileList.setVisibility(View.VISIBLE);
                    callback.fragment.progressBar.setVisibility(View.GONE);
                    // optString gives empty text when the message key is absent, so the toast can
                    // be blank.
                    Toast.makeText(callback.fragment.getActivity(),
                            jsonObject.optString(StringDecoder.decode(-17668214559885L)),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Malformed JSON restores the list with no message shown.
                e.printStackTrace();
                callback.fragment.progressBar.setVisibility(View.GONE);
                callback.fragment.fileList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(int n, int n2, FileObj fileObj) {
        // A transport failure restores the list and shows a fixed toast rather than a server
        // message.
        callback.fragment.progressBar.setVisibility(View.GONE);
        callback.fragment.fileList.setVisibility(View.VISIBLE);
        Toast.makeText(callback.fragment.getActivity(),
                StringDecoder.decode(-17702574298253L),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(Map<String, List<String>> map, int n, int n2, FileObj fileObj) {
    }
}
