/*
 * Handles an option picked in the extend dialog for the selected shared file. It hides the list,
 * shows the spinner, and posts the account id, the item's file and folder codes, and the chosen
 * option value. ExtendResponseHandler then either reloads the list or restores it with the
 * server's message.
 */
package com.ixvimex.Rainbow.account.info;

import android.view.View;

import com.ixvimex.Rainbow.dialogs.ExtendShareFileDialog;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.network.ResponseListener;
import com.ixvimex.Rainbow.menu.account.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.text.StringDecoder;

class ExtendCallback implements ExtendShareFileDialog.ExtendShareFileOptionListener {

    final SharedFileFragment fragment;

    ExtendCallback(final SharedFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionSelected(int n) {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.noDataView.setVisibility(View.GONE);
        fragment.fileList.setVisibility(View.GONE);

        // The row at selectedPosition was checked to be other than -1 in onContextItemSelected
        // before this dialog was opened.
        final SharedFile item = fragment.adapter.getItem(fragment.selectedPosition);
        final AccountInfo m = myApp.accountInfo;
        final JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(-17887257891981L), m.id);
            json.put(StringDecoder.decode(-17930207564941L), item.fileCode);
            json.put(StringDecoder.decode(-17968862270605L), item.folderCode);
            // n is the value handed over by the dialog and is sent as it is, with no range check
            // here.
            json.put(StringDecoder.decode(-18016106910861L), n);

            String url_GSCFSEHR=StringDecoder.decode(-18046171681933L)
                    + myApp.getDeviceID();
            final String url = String.format(url_GSCFSEHR);
            // The handler keeps this callback so it can reach the same fragment when the reply
            // arrives.
            final ResponseListener l = new ExtendResponseHandler(this);
            new HttpRequest(myApp.buildRequestUrl(url),
                    l,
                    StringDecoder.decode(-18342524425357L)
                            + json.toString(),
                    null,
                    StringDecoder.decode(-18368294229133L));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
