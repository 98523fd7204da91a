/*
 * Handles a long press on a services list row by looking up the service name at that position. The
 * SmartCloud entry is sent to the fragment's own check. Any other service opens the fragment's
 * account panel, filled with that service's stored accounts and slid in with an animation, or
 * shows a toast when the service has none.
 */
package com.ixvimex.Rainbow.Services;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.myApp;

class ServiceItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final ServicesFragment fragment;

    ServiceItemLongClickListener(ServicesFragment aThis)
    {
        this.fragment = aThis;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        String selected =  myApp.getServiceLists().get(position);
        // The position indexes the same service name list that the services adapter displays.
        if(selected.equals("smartCloud"))
        {
            fragment.checkSmartCloud();
        }
        else
        {
            genericCredentialBO obj = myApp.getServicesCredentials().get(selected);
            // A credential entry is expected for every listed name other than smartCloud, since
            // the lookup result is used directly.
            if(obj.getList().size() > 0)
            {
                // Storing the selection lets deleteCredential and the panel's close button act on
                // this service.
                fragment.selectedCredential = obj;
                fragment.credentialAdapter.setArray(obj.getList());
                fragment.credentialAdapter.notifyDataSetChanged();
                fragment.credentialLayout.setVisibility(View.VISIBLE);
                Animation translate = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.translatehorizontal);
                fragment.credentialLayout.startAnimation(translate);
            }
            else
            {
                Toast.makeText(fragment.getActivity(),"You have not added any account yet!",Toast.LENGTH_SHORT).show();
            }
        }
        // Returning true consumes the press, so the ordinary item click does not also fire.
        return true;
    }
}
