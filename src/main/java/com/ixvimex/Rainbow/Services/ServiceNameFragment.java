/*
 * Collects an account name for the group passed in and maps that group back to its key in the
 * app's service map to pick a login implementation. It then hands the login to a new fragment:
 * CredentialRequest for OAuthService logins, OAuth1LoginFragment for the rest.
 * EgnyteCredentialsFragment reuses showLogin with its own connector. showLogin expects nameField
 * to have been set by onViewCreated.
 */
package com.ixvimex.Rainbow.Services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.login.CredentialLogin;
import com.ixvimex.Rainbow.Services.oauth1.CopyOAuth1;
import com.ixvimex.Rainbow.Services.oauth1.EvernoteOAuth1;
import com.ixvimex.Rainbow.Services.oauth1.FourSyncOAuth1;
import com.ixvimex.Rainbow.Services.oauth1.OAuth1Base;
import com.ixvimex.Rainbow.Services.oauth2.BitcasaOAuthService;
import com.ixvimex.Rainbow.Services.oauth2.BoxOAuthService;
import com.ixvimex.Rainbow.Services.oauth2.DriveOAuthService;
import com.ixvimex.Rainbow.Services.oauth2.DropBoxOAuthService;
import com.ixvimex.Rainbow.Services.oauth2.OAuthService;
import com.ixvimex.Rainbow.Services.oauth2.OneDriveOAuthService;
import com.ixvimex.Rainbow.Services.oauth2.PCloudOAuth;
import com.ixvimex.Rainbow.Services.oauth2.ShareFileOAuth;
import com.ixvimex.Rainbow.Services.oauth2.SkyDriveOAuth;
import com.ixvimex.Rainbow.Services.oauth2.SurdocOAuth;
import com.ixvimex.Rainbow.myApp;

/**
 * Asks for the name of a new OAuth account, then opens the service's authorization page.
 */
public class ServiceNameFragment extends BaseBrowseFragment
{
    /**
     * The group this account will join; createConnector finds its key by comparing references, so
     * this must be the same object that is stored in the app's service map.
     */
    protected genericCredentialBO credentialBO;
    /**
     * Set in onViewCreated; onNextClicked and showLogin read it, so they throw
     * NullPointerException if called before the view exists.
     */
    protected EditText nameField;

    public ServiceNameFragment(genericCredentialBO credentialBO)
    {
        super();
        this.credentialBO = credentialBO;
    }

    @Override
    public String getHelp()
    {
        return "Enter a name for this account and tap on \"Next\". Then log in to the service and allow Rainbow to access your files";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_servicename, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Views are looked up in the inflated layout, so any subclass layout must define these
        // same ids.
        nameField = (EditText) view.findViewById(R.id.nameText);
        ((TextView) view.findViewById(R.id.dialogTitle)).setText("New " + credentialBO.getName() + " account");
        ((ImageView) view.findViewById(R.id.accountImage)).setBackgroundResource(credentialBO.getImage());
        view.findViewById(R.id.saveDialogLayout).setOnClickListener(new ServiceActionClickListener(this));
    }

    @Override
    public void onNextClicked()
    {
        if (nameField.getText().length() == 0)
            Toast.makeText(myApp.getAppContext(), "Please insert a name for this account", Toast.LENGTH_LONG).show();
        else
            showLogin(createConnector());
    }

    /**
     * The login of the service this fragment was opened for.
     */
    protected CredentialLogin createConnector()
    {
        // Stays empty when no map entry is this very object, and then no case below matches.
        String key = "";
        // Identity, not equals, decides the match; if two keys held the same object, the later one
        // in getServiceLists order wins.
        for (String service : myApp.getServiceLists())
            if (myApp.getServicesCredentials().get(service) == credentialBO)
                key = service;
        // For example, the group stored under "box" gets a new BoxOAuthService.
        switch (key)
        {
            case "dropBox": return new DropBoxOAuthService();
            case "skyDrive": return new SkyDriveOAuth();
            case "oneDrive": return new OneDriveOAuthService();
            case "box": return new BoxOAuthService();
            case "drive": return new DriveOAuthService();
            case "bitcasa": return new BitcasaOAuthService();
            case "shareFile": return new ShareFileOAuth();
            case "pCloud": return new PCloudOAuth();
            case "surdoc": return new SurdocOAuth();
            case "copy": return new CopyOAuth1();
            case "evernote": return new EvernoteOAuth1();
            // Every key not listed, including the empty one, gets FourSyncOAuth1.
            default: return new FourSyncOAuth1();
        }
    }

    /**
     * The account keeps the typed name: both the login and the saved credential take it.
     */
    protected void showLogin(CredentialLogin connector)
    {
        // String.valueOf takes the field's current text as a String, so later edits to the field
        // do not change the account name.
        String name = String.valueOf(nameField.getText());
        connector.setName(name);
        ServiceLoginFragment fragment;
        // Any connector that is not an OAuthService is cast to OAuth1Base, so a CredentialLogin of
        // a third kind would throw ClassCastException.
        if (connector instanceof OAuthService)
        {
            ((OAuthService) connector).setServiceName(name);
            fragment = new CredentialRequest(name, connector);
        }
        else
        {
            ((OAuth1Base) connector).setServiceName(name);
            fragment = new OAuth1LoginFragment(name, connector);
        }
        // The chosen login screen is shown through the root activity's showFragment.
        myApp.getrActivity().showFragment(fragment, true);
    }
}
