/*
 * Handles the server's reply to the password request from SharedFileFragment.shareFile. It stops
 * the loading spinner on both outcomes. On status 0 it stores the new password in the app's
 * AccountInfo and saves it. Otherwise it shows the server's message.
 */
package com.ixvimex.Rainbow.account.info;

import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.ResponseListener;
import com.ixvimex.Rainbow.menu.account.AccountInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.text.StringDecoder;

class ShareResponseHandler implements ResponseListener {

    final SharedFileFragment fragment;
    /**
     * Kept from request time so the account is updated with exactly the value that was sent.
     */
    final String newPassword;

    ShareResponseHandler(final SharedFileFragment fragment, final String newPassword) {
        this.fragment = fragment;
        this.newPassword = newPassword;
    }

    @Override
    public void onSuccess(int n, byte[] array, FileObj fileObj) {
        // Stopped before parsing, so the spinner closes even for a null or malformed body.
        fragment.loadingDialog.stopSpinner();

        if (array != null) {
            try {
                final JSONObject jsonObject = new JSONObject(new String(array));

                // optInt yields 0 for a missing status, so such a reply also counts as success and
                // stores the password.
                if (jsonObject.optInt(StringDecoder.decode(-16727616722061L)) == 0) {
                    jsonObject.optJSONObject(StringDecoder.decode(-16753386525837L));
                    final AccountInfo m = myApp.accountInfo;

                    // Lưu thay đổi mật khẩu
                    m.password = newPassword;
                    // Written out through myApp.saveAccountInfo as well as changed on the shared
                    // in-memory AccountInfo.
                    myApp.saveAccountInfo();

                    Toast.makeText(fragment.getActivity(),
                            StringDecoder.decode(-16774861362317L),
                            Toast.LENGTH_LONG).show();
                }
                else {
                    // getString throws if the message key is absent; the catch then runs and no
                    // toast is shown.
                    Toast.makeText(fragment.getActivity(),
                            jsonObject.getString(StringDecoder.decode(-16877940577421L)),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int n, int n2, FileObj fileObj) {
        // A failed request only closes the spinner and shows no message.
        fragment.loadingDialog.stopSpinner();

    }

    @Override
    public void onResponse(Map<String, List<String>> map, int n, int n2, FileObj fileObj) {
    }
}
