/*
 * Handles the server reply to the login request sent by LoginFragment. On a zero result code it
 * parses the account into the shared myApp.accountInfo and builds a welcome message showing the
 * free share space in megabytes. It then shows a WelcomeDialogFragment, stores the entered
 * password, saves the account and sets the transfer size limit to the remaining space. A non-zero
 * code or a JSON parse error is shown as a long toast, and both the success and failure callbacks
 * first stop the fragment's spinner.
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

class LoginResponseListener implements ResponseListener {

    final LoginFragment fragment;

    LoginResponseListener(LoginFragment f) {
        fragment = f;
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, int bytesRead, int totalSize, FileObj file) {

    }

    @Override
    public void onSuccess(int responseStatus, byte[] data, FileObj file) {
        fragment.progressDialog.stopSpinner();

        // A null body still stops the spinner but shows nothing to the user.
        if (data != null) {
            try {
                JSONObject dataObject = new JSONObject(new String(data));
                int resultCode = dataObject.optInt(Codec.decode(-20919504802957L));
                // optInt yields 0 when the key is missing, so a reply without a result code takes
                // the success branch.
                if (resultCode == 0) {
                    JSONObject accountObj = dataObject.optJSONObject(Codec.decode(-20945274606733L));

                    AccountInfo info = myApp.accountInfo;
                    info.parseAccount(accountObj);

                    // Two integer divisions truncate: 10,485,760 total minus 2,097,152 used gives
                    // 8,388,608 bytes, which becomes 8 MB; 1,572,864 free bytes gives 1.
                    long freeMb = (info.shareInfo.totalSize - info.shareInfo.usedSize) / 1024 / 1024;

                    String message = Codec.decode(-20966749443213L);

                    // The choice of message depends only on smartInfo.active as set by parseSmart;
                    // when the flag is false, the message also carries the formatted smart
                    // expiration date.
                    if (!info.smartInfo.active) {
                        message = Codec.decode(-20971044410509L) + freeMb + Codec.decode(-21147138069645L) + myApp.formatter.formatDate(info.smartInfo.expirationDate);
                    }
                    else {
                        message = Codec.decode(-21374771336333L) + freeMb + Codec.decode(-21550864995469L);
                    }

                    WelcomeDialogFragment welcomeDialog = new WelcomeDialogFragment();
                    welcomeDialog.title = Codec.decode(-21602404603021L);
                    welcomeDialog.setTextDescription(message);
                    welcomeDialog.setCallback(new LoginDialogCloseListener(this));

                    FragmentTransaction welcomeTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                    // The dialog is shown through a back-stack transaction, so popping the back
                    // stack removes it.
                    welcomeTransaction.addToBackStack(null);
                    welcomeDialog.show(welcomeTransaction, Codec.decode(-21671124079757L));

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
                    String errorText = dataObject.getString(Codec.decode(-21739843556493L));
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
