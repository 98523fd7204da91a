/*
 * Collects an email and password and posts them as a JSON body through HttpRequest, with
 * LoginResponseListener handling the reply. onViewCreated must run before submitLogin, because it
 * binds the two EditText fields and creates the progress dialog that submitLogin shows. The login
 * layout's click listener validates the input and then calls submitLogin. The response listener
 * later reads passwordEdit and progressDialog back from this fragment.
 */
package com.ixvimex.Rainbow.menu.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.codec.strings.Codec;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.ui.MoreListFragment;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends MoreListFragment {

    EditText emailEdit;
    EditText passwordEdit;

    ProgressDialogFragment progressDialog;

    /**
     * Called by LoginClickListener only after both fields are non-empty.
     */
    final void submitLogin() {
        // Shown before the request is built; LoginResponseListener stops it in both onSuccess and
        // onFailure.
        progressDialog.showProgress();

        JSONObject root = new JSONObject();

        try {
            root.put(Codec.decode(-21911642248333L), emailEdit.getText().toString().trim());
            root.put(Codec.decode(-21967476823181L), passwordEdit.getText().toString().trim());

            // The request path is a fixed prefix followed by the device ID, which myApp.buildUrl
            // turns into the full URL.
            String strOut = String.format(Codec.decode(-22036196299917L) + myApp.getDeviceID());

            // Only the constructor is called and the object is not kept. The body is a fixed
            // prefix joined to the serialised JSON object.
            new HttpRequest(myApp.buildUrl(strOut), new LoginResponseListener(this), Codec.decode(-22285304403085L) + root.toString(), null, Codec.decode(-22311074206861L));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void applyDivider() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_account, container, false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        rootActivity.setFragmentTitle(Codec.decode(-21842922771597L));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated is not called, so the inherited list setup (row click listener,
        // loadItems, adapter) does not run for this form.
        emailEdit = (EditText) view.findViewById(R.id.emailEdit);
        passwordEdit = (EditText) view.findViewById(R.id.passwordEdit);

        progressDialog = new ProgressDialogFragment();
        progressDialog.setTextDescription(Codec.decode(-21774203294861L));

        LinearLayout loginLayout = (LinearLayout) view.findViewById(R.id.loginLayout);
        loginLayout.setOnClickListener(new LoginClickListener(this));
    }
}
