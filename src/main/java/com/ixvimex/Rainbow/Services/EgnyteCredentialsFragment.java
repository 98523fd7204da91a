/*
 * Extends the name step with a domain field: the inherited view setup runs first, and Next goes on
 * only when both fields hold text. It then builds the login from the trimmed domain instead of
 * using the parent's service lookup.
 */
package com.ixvimex.Rainbow.Services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.oauth2.EgnyteOAuthService;
import com.ixvimex.Rainbow.myApp;

/**
 * Asks for the name of a new Egnyte account and its domain, then opens that domain's
 * authorization page.
 */
public class EgnyteCredentialsFragment extends ServiceNameFragment
{
    EditText domainField;

    public EgnyteCredentialsFragment(genericCredentialBO credentialBO)
    {
        super(credentialBO);
    }

    @Override
    public String getHelp()
    {
        return "Enter a name for this account and your Egnyte domain (the first part of yourdomain.egnyte.com), then tap on \"Next\" and log in";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This layout must carry the parent's view ids (nameText, dialogTitle, accountImage,
        // saveDialogLayout), because super.onViewCreated looks them up.
        return inflater.inflate(R.layout.fragment_egnytecredentials, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Runs first so nameField and the title are set before the domain field is found.
        super.onViewCreated(view, savedInstanceState);
        domainField = (EditText) view.findViewById(R.id.domainText);
    }

    @Override
    public void onNextClicked()
    {
        // If either field is empty, the toast is shown and the user stays on this step; otherwise
        // the domain, without surrounding spaces, goes to EgnyteOAuthService and showLogin
        // continues.
        if (nameField.getText().length() == 0 || domainField.getText().length() == 0)
            Toast.makeText(myApp.getAppContext(), "Please insert a name for this account and your Egnyte domain", Toast.LENGTH_LONG).show();
        else
            showLogin(new EgnyteOAuthService(String.valueOf(domainField.getText()).trim()));
    }
}
