/*
 * Receives the server's reply to a shared-file delete and acts on the fragment reached through its
 * DeleteCallback. Success reloads the list without reading the body. Failure hides the spinner,
 * shows the list again and shows a long toast.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.network.ResponseListener;

import app.codec.text.StringDecoder;

class DeleteResponseHandler implements ResponseListener {

    final DeleteCallback callback;

    DeleteResponseHandler(final DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int n, byte[] array, FileObj file) {
        // loadFiles resets selectedPosition to -1 and sends a new list request, whose handler
        // picks between the list and the no-data text.
        callback.fragment.loadFiles();
    }

    @Override
    public void onFailure(int n, int n2, FileObj file) {
        callback.fragment.progressBar.setVisibility(View.GONE);
        callback.fragment.fileList.setVisibility(View.VISIBLE);
        Toast.makeText(callback.fragment.getActivity(),
                StringDecoder.decode(-16985314759821L),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(Map<String, List<String>> map, int n, int n2, FileObj file) {
    }
}
