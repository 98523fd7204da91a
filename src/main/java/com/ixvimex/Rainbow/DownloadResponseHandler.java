/*
 * Handles the network reply that lists files offered for download. On success it decodes the bytes
 * as JSON and turns each listed file into a SelectedDownloadItem appended to the shared
 * transferList. It then opens a SharedFilesDialogFragment whose FileSelectionHandler later reads
 * that same list. Non-zero statuses, an empty list, decoding and JSON failures, and network
 * failures each end in an error message on the owning activity.
 */
package com.ixvimex.Rainbow;

import app.codec.strings.StringCodec;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.dialogs.SharedFilesDialogFragment;
import com.ixvimex.Rainbow.download.DownloadItem;
import com.ixvimex.Rainbow.download.SelectedDownloadItem;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DownloadResponseHandler implements ResponseListener {
    /**
     * transferList comes from the caller and is only appended to here, so items already in it stay
     * alongside the new ones.
     */
    final genericRootActivity activity;final ArrayList transferList;DownloadResponseHandler(genericRootActivity owner,ArrayList list){super(); this.activity = owner;this.transferList = list;}
    @Override
    public void onResponse(Map<String, List<String>> map, int i, int i2, FileObj fileObj) {
    }


    @Override
    public void onSuccess(int i, byte[] bytes, FileObj fileObj){
        // The spinner is stopped before any parsing, so it disappears on every outcome, including
        // each error branch below.
        activity.progressDialog.stopSpinner();
        // Declared outside the try so the JSONException handler can read its length; it is set
        // there because the JSONObject is built only after the String exists.
        String response = null;
        try {
            // An unsupported charset name throws UnsupportedEncodingException, which is handled by
            // the first catch below.
            response = new String(bytes, StringCodec.decode(-269302043789L));
            JSONObject json = new JSONObject(response);
            int status = json.getInt(StringCodec.decode(-295071847565L));
            // Status 0 carries the file list; other values are reported as errors
            if (status == 0) {
                JSONArray files = json.getJSONArray(StringCodec.decode(-320841651341L));
                // Every entry must carry the URL, name and size keys; a missing key throws
                // JSONException and ends the loop, leaving the items added before it in
                // transferList.
                for (int index = 0; index < files.length(); index++) {
                    JSONObject fileJson = files.getJSONObject(index);
                    DownloadItem item = new SelectedDownloadItem();
                    item.setUrl(fileJson.getString(StringCodec.decode(-346611455117L)));
                    item.setFileName(fileJson.getString(StringCodec.decode(-385266160781L)));
                    item.setActualSize(fileJson.getLong(StringCodec.decode(-423920866445L)));
                    transferList.add(item);
                }
                // The size is checked after the loop, so an empty array in the reply leads to the
                // error message, unless transferList already held items.
                if (transferList.size() > 0) {
                    SharedFilesDialogFragment dialog = new SharedFilesDialogFragment();
                    // The handler keeps this instance so it can read transferList and activity
                    // when the user confirms the dialog.
                    dialog.setmCallback(new FileSelectionHandler(this));
                    dialog.show(activity.fragmentManager.beginTransaction(), StringCodec.decode(-462575572109L));
                    dialog.setFilesList(transferList);
                }else{
                    activity.showError(StringCodec.decode(-509820212365L));
                }
            } else
            if (status == -1) activity.showError(StringCodec.decode(-711683675277L));
            else {
                if (status == -2) activity.showError(StringCodec.decode(-857712563341L));
                else {
                    if (status == -3) activity.showError(StringCodec.decode(-1102525699213L));
                    else activity.showError(StringCodec.decode(-1373108638861L));
                }
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The message depends on the body size: for example, an 8-byte reply gets the second
            // message and a 40-byte reply gets the first.
            if (bytes.length > 10)
                activity.showError(StringCodec.decode(-1759655695501L));
            else activity.showError(StringCodec.decode(-2146202752141L));
        }catch (JSONException e) {
            e.printStackTrace();
            // As above, but measured on the decoded string: more than ten characters selects the
            // first message.
            if (response.length() > 10) activity.showError(StringCodec.decode(-2425375626381L));
            else activity.showError(StringCodec.decode(-2811922683021L));
        }
    }

    @Override
    public void onFailure(int i, int i2, FileObj fileObj) {
        activity.progressDialog.stopSpinner();
        // A failed request also clears the spinner before the error message is shown.
        activity.showError(StringCodec.decode(-3091095557261L));
    }
}
