/*
 * A registration form that sends name, email and password as a JSON body through HttpRequest, with
 * NewAccountResponseListener handling the reply. onViewCreated binds the four EditText fields and
 * creates the progress dialog. It must therefore run before NewAccountClickListener can validate
 * the input and call submitRegistration. The response listener later reads passwordEdit and
 * progressDialog back from this fragment.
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

public class NewAccountFragment extends MoreListFragment {
    EditText nameEdit;
    EditText emailEdit;
    EditText passwordEdit;
    EditText password2Edit;

    ProgressDialogFragment progressDialog;

    /**
     * Reached only through NewAccountClickListener, once the name and email are non-empty and the
     * two passwords match and are non-empty.
     */
    final void submitRegistration() {
        // Both response callbacks in NewAccountResponseListener stop this spinner.
        progressDialog.showProgress();

        JSONObject root = new JSONObject();

        try {
            root.put(Codec.decode(-23552319755405L), nameEdit.getText().toString().trim());
            root.put(Codec.decode(-23603859362957L), emailEdit.getText().toString().trim());
            // The confirmation field is not sent; it is used only for the match check.
            root.put(Codec.decode(-23659693937805L), passwordEdit.getText().toString().trim());

            String strOut = String.format(Codec.decode(-23728413414541L) + myApp.getDeviceID());

            // Only the constructor is called and the object is not kept. The body is a fixed
            // prefix joined to the serialised JSON object.
            new HttpRequest(myApp.buildUrl(strOut), new NewAccountResponseListener(this), Codec.decode(-23977521517709L) + root.toString(), null, Codec.decode(-24003291321485L));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void applyDivider() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_account, container, false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        rootActivity.setFragmentTitle(Codec.decode(-23487895245965L));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated is not called, so the inherited list setup (row click listener,
        // loadItems, adapter) does not run for this form.
        nameEdit = (EditText) view.findViewById(R.id.nameEdit);
        emailEdit = (EditText) view.findViewById(R.id.emailEdit);
        passwordEdit = (EditText) view.findViewById(R.id.passwordEdit);
        password2Edit = (EditText) view.findViewById(R.id.password2Edit);

        progressDialog = new ProgressDialogFragment();
        progressDialog.setTextDescription(Codec.decode(-23419175769229L));

        LinearLayout loginLayout = (LinearLayout) view.findViewById(R.id.loginLayout);
        loginLayout.setOnClickListener(new NewAccountClickListener(this));
    }
}
