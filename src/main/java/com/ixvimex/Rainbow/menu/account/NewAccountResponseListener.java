/*
 * Handles the server reply to a registration request from NewAccountFragment. On a zero result
 * code it parses the new account into the shared myApp.accountInfo, shows a welcome dialog stating
 * the free share space in megabytes, stores the entered password, saves the account and sets the
 * transfer size limit. A non-zero code or a JSON parse error is shown as a long toast. Both the
 * success and failure callbacks first stop the fragment's spinner.
 */
package com.ixvimex.Rainbow.menu.account;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import app.codec.strings.Codec;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.dialogs.WelcomeDialogFragment;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class NewAccountResponseListener implements ResponseListener {

    final NewAccountFragment fragment;

    NewAccountResponseListener(NewAccountFragment f) {
        fragment = f;
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, int ioStatus, int responseStatus, FileObj file) {

    }

    @Override
    public void onSuccess(int responseStatus, byte[] data, FileObj file) {
        fragment.progressDialog.stopSpinner();

        // A null body still stops the spinner but shows nothing to the user.
        if (data != null) {
            try {
                JSONObject dataObject = new JSONObject(new String(data));
                // optInt yields 0 when the key is missing, so a reply without a result code takes
                // the success branch.
                int resultCode = dataObject.optInt(Codec.decode(-22749160871053L));
                if (resultCode == 0) {
                    JSONObject accountObj = dataObject.optJSONObject(Codec.decode(-22774930674829L));

                    AccountInfo info = myApp.accountInfo;
                    info.parseAccount(accountObj);

                    // Two integer divisions truncate: 104,857,600 total and 0 used gives 100 MB,
                    // while 1,048,575 free bytes gives 0.
                    long freeMb = (info.shareInfo.totalSize - info.shareInfo.usedSize) / 1024 / 1024;

                    // Unlike the login reply, there is a single message form, with the free
                    // megabytes placed between two fixed parts.
                    String message = Codec.decode(-22796405511309L) + freeMb + Codec.decode(-23195837469837L);

                    WelcomeDialogFragment welcomeDialog = new WelcomeDialogFragment();
                    welcomeDialog.title = Codec.decode(-23247377077389L);
                    welcomeDialog.setTextDescription(message);
                    welcomeDialog.setCallback(new NewAccountDialogCloseListener(this));

                    FragmentTransaction welcomeTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                    // The dialog is shown through a back-stack transaction, so popping the back
                    // stack removes it.
                    welcomeTransaction.addToBackStack(null);
                    welcomeDialog.show(welcomeTransaction, Codec.decode(-23316096554125L));

                    // parseAccount does not touch password, so it is copied from the form here,
                    // before saveAccount persists it with the rest of the account.
                    info.password = fragment.passwordEdit.getText().toString().trim();

                    myApp.saveAccount();

                    // This limit is in bytes, unlike freeMb above.
                    myApp.getShareTransferBO().maxTotalSize = info.shareInfo.totalSize - info.shareInfo.usedSize;
                }
                else {
                    // getString throws if the error key is missing; that case is reported
                    // below.
                    String errorText = dataObject.getString(Codec.decode(-23384816030861L));
                    Toast.makeText(fragment.getActivity(), errorText, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(fragment.getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFailure(int responseStatus, int ioStatus, FileObj file) {
        fragment.progressDialog.stopSpinner();
    }
}
