/*
 * Handles the yes answer of the delete-confirmation dialog for a shared file. It hides the list,
 * shows the spinner, and posts the account id with the selected item's file and folder codes. The
 * outcome goes to DeleteResponseHandler, which reloads the list or restores it with a message. It
 * reads the fragment's adapter, views and selectedPosition directly, so these must be set up
 * before the dialog is confirmed.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;

import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.network.ResponseListener;
import com.ixvimex.Rainbow.menu.account.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.text.StringDecoder;

class DeleteCallback implements YesNoDialogFragment.YesNoCallback {

    final SharedFileFragment fragment;

    DeleteCallback(final SharedFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // Hide the list and the empty-state text while the request runs; the response handler
        // decides which view comes back.
        fragment.fileList.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.noDataView.setVisibility(View.GONE);

        // selectedPosition is set by FileItemClickListener, and onContextItemSelected opens this
        // dialog only when it is not -1.
        final SharedFile item = fragment.adapter.getItem(fragment.selectedPosition);
        final AccountInfo m = myApp.accountInfo;
        final JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(-17169998353549L), m.id);
            json.put(StringDecoder.decode(-17212948026509L), item.fileCode);
            json.put(StringDecoder.decode(-17251602732173L), item.folderCode);
            String url_GSCFSEHR=StringDecoder.decode(-17298847372429L)
                    + myApp.getDeviceID();
            final String url = String.format(url_GSCFSEHR);
            final ResponseListener l = new DeleteResponseHandler(this);

            // The HttpRequest is built and not kept; only the listener l hears the outcome.
            new HttpRequest(myApp.buildRequestUrl(url),
                    l,
                    StringDecoder.decode(-17595200115853L)
                            + json.toString(),
                    null,
                    StringDecoder.decode(-17620969919629L));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling leaves the list and its views exactly as they were.
     */
    @Override
    public void onCancel() {

    }
}
