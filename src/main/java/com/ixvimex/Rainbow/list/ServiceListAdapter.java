/*
 * Lists services by id, one row per service with its name and icon, and under it one child row per
 * connected account. Account data comes from myApp.getServicesCredentials() looked up by id. Each
 * child row is tagged with a RowPosition (service position, account index), and a tap sends that
 * to the ServiceSelectionListener. getCount also rebuilds the counts list as a side effect.
 */
package com.ixvimex.Rainbow.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class ServiceListAdapter extends ArrayAdapter {
    private final Context context;
    /**
     * Each id must have an entry in myApp.getServicesCredentials(), because the lookup result is
     * used without a null check.
     */
    private ArrayList<String> serviceIds;
    int layoutId;
    private ArrayList<Number> counts;

    public interface ServiceSelectionListener
    {
        void onServiceSelected(RowPosition rp);
    }

    /**
     * Null until setmCallback; ServiceRowClickListener skips the call while it is null.
     */
    ServiceSelectionListener callback;

    public ServiceListAdapter(Context context, int resource)
    {
        super(context, resource);
        this.context = context;
        serviceIds = new ArrayList<String>();
        this.layoutId = resource;
        counts = new ArrayList<Number>();
        callback = null;
    }

    public int getCount() {

        // Rebuilt on every call, so counts always matches serviceIds in order.
        counts.clear();

        int result = 0;

        // the first layer for the services IDs corresponds to the number of rows
        for (int ii=0; ii  < serviceIds.size(); ii++)
        {
            String key = serviceIds.get(ii);

            genericCredentialBO  cred = myApp.getServicesCredentials().get(key);

            // Only connected services add to the row count, but every id adds a counts entry. For
            // a connected service with 2 accounts and a disconnected one with 0, the result is 1
            // and counts is [3, 0].
            if (cred.isConnected())
            {
                result++;
                counts.add(new Integer(cred.getConnectedList().size()+1));
            }
            else
            {
                counts.add(new Integer(cred.getConnectedList().size()));
            }

        }

        return result;
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutId, parent,false);
        }


        String key = serviceIds.get(position);
        genericCredentialBO cred= myApp.getServicesCredentials().get(key);

        TextView txt = (TextView) convertView.findViewById(R.id.serviceDescription);
        txt.setText(cred.getName());

        ImageView image =(ImageView)convertView.findViewById(R.id.serviceImage);
        Drawable drawable = myApp.getrActivity().getResources().getDrawable(cred.getImage());

        image.setImageDrawable(drawable);

        // añade eventos

        LinearLayout accountDescriptionLayout = (LinearLayout)convertView.findViewById(R.id.accountDescriptionLayout);

        // Clears child rows left from the service this recycled row showed before, so accounts
        // don't pile up.
        accountDescriptionLayout.removeAllViews();

        int numberOfRows = cred.getConnectedList().size();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        for (int ii=0; ii  < numberOfRows; ii++)
        {
            com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj obj = cred.getConnectedList().get(ii);

            // Each child row is inflated fresh on every bind, so a service with n accounts costs n
            // inflations per redraw.
            View v = inflater.inflate(R.layout.layout_connected_accountlist,parent,false);

            TextView popupAuthor = (TextView) v.findViewById(R.id.accountName);
            popupAuthor.setText(obj.getName());

            RowPosition rp = new ServiceListAdapter.RowPosition();
            rp.setSection(position);
            rp.setRow(ii);
            // The section is this service's position in serviceIds and the row is the account's
            // index in its connected list.
            v.setTag(rp);

            v.setOnClickListener(new ServiceRowClickListener(this));

            View vv = v.findViewById(R.id.lineView);

            // The divider shows under every account but the last; with 3 accounts, indexes 0 and 1
            // show it and 2 hides it. INVISIBLE keeps the row height the same.
            if (ii < numberOfRows-1)
                vv.setVisibility(View.VISIBLE);
            else
                vv.setVisibility(View.INVISIBLE);



            accountDescriptionLayout.addView(v);

        }


        return convertView;
    }

    public void setArray(ArrayList<String> serviceIds)
    {
        this.serviceIds = serviceIds;
    }

    public void setmCallback(ServiceListAdapter.ServiceSelectionListener lsn)
    {
        callback = lsn;
    }

    /**
     * Inner, not static, so it is created through an instance of the adapter, as getView does.
     */
    public class RowPosition
    {
        int section;
        int row;

        public RowPosition()
        {
            section = 0;
            row = 0;
        }

        public int getRow()
        {
            return row;
        }

        public int getSection()
        {
            return section;
        }

        public void setRow(int o)
        {
            row = o;
        }

        public void setSection(int o)
        {
            section = o;
        }

    }

    @Override
    public String getItem(int position)
    {
       // Returns an empty string for every position; rows are built from serviceIds in getView
       // instead.
       return "";
    }
}
