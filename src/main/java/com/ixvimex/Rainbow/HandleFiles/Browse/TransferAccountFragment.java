/*
 * First transfer step and base class for DestinationAccountFragment: lists every connected cloud
 * service with its accounts and turns a tapped account into a provider through onAccountSelected.
 * onViewCreated fills serviceNames from myApp.getServiceLists, keeping only services whose
 * credentials are connected. AccountRowListener maps taps back through onAccountRowClicked. Each
 * resume clears the transfer list and, on this first step, shows a welcome dialog once.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.dialogs.WelcomeDialogFragment;
import com.ixvimex.Rainbow.list.ServiceListAdapter;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class TransferAccountFragment extends BaseBrowseFragment
{
    protected TextView noServiceText;
    /**
     * Section keys for the adapter; AccountRowListener indexes this list by section, so its order
     * must match the adapter's array.
     */
    protected ArrayList<String> serviceNames;
    protected ServiceListAdapter accountAdapter;

    /**
     * Only this class's getHelp sets it, and DestinationAccountFragment overrides getHelp, so the
     * welcome dialog can appear only on the first step.
     */
    protected boolean helpShown;

    protected void onAccountRowClicked(String serviceName, int row)
    {
        // For example, row 2 in section 0 picks the third connected account of the service named
        // serviceNames[0].
        genericCredentialObj account = myApp.getServicesCredentials().get(serviceName).getConnectedList().get(row);
        onAccountSelected(account.createProvider());
    }

    protected void clearTransferList()
    {
        // Coming back to the first step discards any earlier selection; DestinationAccountFragment
        // overrides this to keep it.
        myApp.getFilesToTransferList().clear();
    }



    @Override
    public String getHelp()
    {
        helpShown = true;
        return "The process to transfer  files is compromised of four simple steps. This is the first step, and here you select the account that " +
                "you wish to transfer your file(s) from";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_maintransferdata, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Detaching the callback stops the adapter from calling into a destroyed fragment.
        if (accountAdapter != null)
        {
            accountAdapter.setmCallback(null);
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        clearTransferList();

        rootActivity.setFragmentTitle("Rainbow");

        // The "transferscreen" flag in the private "rainbowDetails" preferences records that the
        // welcome dialog was shown, so later resumes skip it.
        SharedPreferences prefs = myApp.getAppContext().getSharedPreferences("rainbowDetails", Context.MODE_PRIVATE );
        boolean screenShown =  prefs.getBoolean("transferscreen", false);
        //only the first step's help sets helpShown
        getHelp();
        if (!screenShown && helpShown)
        {
            WelcomeDialogFragment w = new WelcomeDialogFragment();
            w.setTextDescription("In this screen you can transfer files from one account to another. \n\n" +
                    "If you wish to create new files, rename files, and manager folders please go to the last tab.");

             FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
            // Adding the transaction to the back stack lets the back button dismiss the dialog.
            fm.addToBackStack(null);
            w.show(fm, "welcomedialog");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("transferscreen",true);
            editor.commit(); //save to file
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        helpShown = false;
        noServiceText = (TextView) view.findViewById(R.id.noServiceAvailableText);
        fileList = (ListView) view.findViewById(R.id.connectedServicesList);

        accountAdapter = new ServiceListAdapter(getActivity(), R.layout.layout_connected_servicelist);
        accountAdapter.setmCallback(new AccountRowListener(this));
        fileList.setAdapter(accountAdapter);
        //Let's update the list
        serviceNames = new ArrayList<String>();

        ArrayList<String> serviceLists = myApp.getServiceLists();
        String key ="";
        genericCredentialBO service;
        // Services missing from getServicesCredentials, or not connected, are skipped.
        for (int i=0; i<serviceLists.size(); i++)
        {
            key = serviceLists.get(i);
            service = myApp.getServicesCredentials().get(key);
            if (service != null)
            {
                if (service.isConnected())
                {
                    serviceNames.add(serviceLists.get(i));
                }
            }

        }

        // With no connected service, only the empty-state text is shown. Otherwise "tablocal" is
        // appended as an extra last section, so two connected services give three sections.
        if (serviceNames.size() == 0)
        {
            noServiceText.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        }
        else
        {
            serviceNames.add("tablocal");
            noServiceText.setVisibility(View.GONE);
            fileList.setVisibility(View.VISIBLE);
            accountAdapter.setArray(serviceNames);
            accountAdapter.notifyDataSetInvalidated();
        }

    }

    protected void onAccountSelected(CloudService service)
    {
        // The origin must be stored before SelectFilesFragment is constructed, because its
        // initState reads getOriginBO.
        myApp.setOriginBO(service);
        SelectFilesFragment filesObj = new SelectFilesFragment(null);
        myApp.getrActivity().showFragment(filesObj, true);
    }

}
