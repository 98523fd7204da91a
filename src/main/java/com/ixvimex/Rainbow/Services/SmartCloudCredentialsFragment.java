/*
 * Builds a multi-choice list of the connected accounts of each connected service, except local and
 * smartCloud. Accounts already held by the first smartCloud credential start ticked, and on Save
 * the ticked ones are written back to that credential. The accounts list and the list view share
 * one index, so row i maps to accounts.get(i). onViewCreated must therefore fill both before
 * onClick reads the selection. Saving recomputes the totals, copies the credential's connection
 * state to the service, broadcasts a reload and pops this fragment off the back stack.
 */
package com.ixvimex.Rainbow.Services;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.smartCloudCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

/**
 * Lets the user choose which connected accounts the SmartCloud service combines.
 */
public class SmartCloudCredentialsFragment extends BaseBrowseFragment implements View.OnClickListener
{
    ListView accountList;
    /**
     * Filled in the same order as the adapter's labels, so a list position is also an index into
     * this list.
     */
    ArrayList<genericCredentialObj> accounts = new ArrayList<genericCredentialObj>();

    @Override
    public String getHelp()
    {
        return "Mark the accounts whose storage SmartCloud combines, then tap on \"Save\"";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_smartcloud, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Requires smartCloud to have at least one connected credential, since get(0) throws on an
        // empty list.
        smartCloudCredentialObj smart = (smartCloudCredentialObj) myApp.getServicesCredentials().get("smartCloud").getConnectedList().get(0);
        ArrayList<String> names = new ArrayList<String>();
        for (String service : myApp.getServiceLists())
        {
            genericCredentialBO bo = myApp.getServicesCredentials().get(service);
            // local and smartCloud are tested before bo is used. A connected service then adds
            // each of its connected credentials.
            if (service.equals("local") || service.equals("smartCloud") || !bo.isConnected())
                continue;
            for (genericCredentialObj obj : bo.getConnectedList())
            {
                accounts.add(obj);
                // The label is the service name, then the account name: a service named Box with
                // an account Work shows "Box: Work".
                names.add(bo.getName() + ": " + obj.getName());
            }
        }
        accountList = (ListView) view.findViewById(R.id.smartCloudList);
        accountList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        accountList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        // Row i starts ticked when the smartCloud selection already contains accounts.get(i), as
        // decided by contains and so by the credentials' equality.
        for (int i = 0; i < accounts.size(); i++)
            accountList.setItemChecked(i, smart.getAccountObjects().contains(accounts.get(i)));
        view.findViewById(R.id.saveDialogLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        ArrayList<genericCredentialObj> chosen = new ArrayList<genericCredentialObj>();
        for (int i = 0; i < accounts.size(); i++)
            if (accountList.isItemChecked(i))
                chosen.add(accounts.get(i));
        genericCredentialBO bo = myApp.getServicesCredentials().get("smartCloud");
        smartCloudCredentialObj smart = (smartCloudCredentialObj) bo.getConnectedList().get(0);
        smart.setAccountObjects(chosen);
        smart.updateTotals();
        // This runs after updateTotals, so the service's flag is read from the credential once it
        // holds the new selection.
        bo.setConnected(smart.isConnected());
        myApp.servicesChanged = true;
        LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(new Intent("reloadDataGetSmartCloudAccount"));
        // The fragment leaves only after the credential, the flags and the broadcast are all
        // updated.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
