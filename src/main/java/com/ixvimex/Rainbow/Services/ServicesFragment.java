/*
 * Shows the list of cloud services and, for a long-pressed service, a sliding panel of its stored
 * accounts. Taps on the service list go to onServiceSelected, which picks a login or setup screen
 * by service name. CredentialTouchListener reads the gestures on account rows, and handleSwipe
 * turns them into a connect toggle or a revealed delete button that leads to deleteCredential. The
 * selected service is kept in selectedCredential, a package field that the listener classes read
 * and set. Three local broadcast receivers are registered once the view exists and unregistered in
 * onDestroy, and each resume starts GetSpaceUsageService.
 */
package com.ixvimex.Rainbow.Services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.RTextView;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.login.IDriveLogin;
import com.ixvimex.Rainbow.Services.login.MediaFireLogin;
import com.ixvimex.Rainbow.Services.login.MegaLogin;
import com.ixvimex.Rainbow.Services.login.PogoPlugService;
import com.ixvimex.Rainbow.Services.login.SugarSyncService;
import com.ixvimex.Rainbow.dialogs.WelcomeDialogFragment;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The fragment is its own click listener, used for the account panel's close button.
 */
public class ServicesFragment extends   BaseBrowseFragment implements View.OnClickListener
{


    ListView servicesListView;
    ListView credentialListView;
    ServiceListAdapter serviceAdapter;
    /**
     * The service whose accounts the panel shows; it is null before any long press and after the
     * panel is closed, and while it is null deleteCredential does nothing.
     */
    genericCredentialBO selectedCredential;
    /**
     * Panel that holds the account list; the long-press handler shows it and the close button
     * hides it.
     */
    LinearLayout credentialLayout;
    CredentialAdapter credentialAdapter;
    /**
     * One listener instance is shared by every account row, so the gesture fields below track one
     * gesture at a time.
     */
    private CredentialTouchListener touchListener;
    /**
     * X position where the current touch went down, in the touched row's own coordinates.
     */
    private int touchDownX = 0;
    private int touchCurrentX = 0;
    /**
     * Distance from the down point to the latest move point, positive when the finger moved left;
     * for example, down at 200 and a move to 120 gives 80.
     */
    private int swipeOffset = 0;

    /**
     * These receivers only take effect after onViewCreated registers them under the actions
     * LoadData, getSpaceUsed and reloadDataGetSmartCloudAccount.
     */
    private BroadcastReceiver loadDataReceiver = new AppRefreshReceiver(this);

    private BroadcastReceiver spaceUsedReceiver = new AdapterRefreshReceiver(this);

    private BroadcastReceiver smartCloudReceiver = new ViewRefreshReceiver(this);

    /**
     * Starts GetSpaceUsageService through the hosting activity; it runs on every resume, so it
     * needs the fragment to be attached at that point.
     */
    final void startSpaceUsageService()
    {
        Intent receiver = new Intent(getActivity(), GetSpaceUsageService.class);
        getActivity().startService(receiver);
    }

    /**
     * Tracks a gesture on an account row: the down event resets the offset, each move updates it,
     * and the up event passes the final offset to handleSwipe and then clears the shared fields.
     */
    class CredentialTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            // The row holder is stored with the row layout id as its key, which leaves the plain
            // tag free for the position; CredentialAdapter.getView sets both.
            CredentialRowHolder holder = (CredentialRowHolder)view.getTag(R.layout.layout_credentiallist);

            int action = event.getAction();
            // getView rewrites the plain tag on every bind, so it gives the row's current position
            // even when the view has been recycled.
            int pos = (Integer)view.getTag();
            switch(action)
            {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = (int)event.getX();
                    // Because the offset is reset here, a down followed directly by an up with no
                    // move counts as a tap.
                    swipeOffset = 0;
                    Log.d("action","ACTION_DOWN - " );
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d("action","ACTION_MOVE - " );
                    touchCurrentX = (int)event.getX();
                    swipeOffset = touchDownX - touchCurrentX;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("action","ACTION_UP - " );
                    handleSwipe(holder, pos);
                    touchDownX = 0;
                    touchCurrentX = 0;
                    swipeOffset = 0;
                    break;
            }
            // Returning true consumes every event, which is needed to keep receiving the move and
            // up events of the gesture.
            return true;
        }
    }

    // A tap toggles the account or hides the delete button; a horizontal swipe shows the delete button.
    private void handleSwipe(CredentialRowHolder holder, int pos)
    {
        // An offset under 10 pixels either way is a tap. Offsets from 10 to 70 do nothing, so an
        // offset of 40 neither toggles the account nor reveals the button.
        if(Math.abs(swipeOffset) < 10)
        {
            if(holder.deleteLayout.getVisibility() == View.GONE)
                credentialAdapter.toggleConnected(pos);
            else
                holder.deleteLayout.setVisibility(View.GONE);
        }
        // Beyond 70 pixels either way the delete button appears; for example, down at 300 and up
        // after a move to 220 gives 80. The refresh rebinds the rows, so each delete area gets its
        // current position tag again.
        if(swipeOffset > 70 || swipeOffset < -70)
        {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            credentialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Decides whether the SmartCloud setup screen may open. It shows an explanatory dialog instead
     * at the first check that fails: no Rainbow account email, the active flag set, no connected
     * storage service, or a connected account whose expiryTime is zero.
     */
    final void checkSmartCloud()
    {
        if( myApp.accountInfo.email.length() == 0)
        {
            showMessage("Rainbow Account", "You need first to connect to your free Rainbow account. Go to More->Account and either login to your account or create a new account.");
            return;
        }
        if(myApp.accountInfo.smartInfo.active)
        {
            // The loaded flag chooses between the expired text and the not-yet-activated text.
            showMessage("SmartCloud Service", (myApp.accountInfo.smartInfo.loaded ? "The SmartCloud service has expired. Please, go to More->Account to extend the subscription" : "The SmartCloud service is not yet activated. Please, go to More->Account to activate it"));
            return;
        }
        boolean canAdd = false;
        boolean canAddFiles = true;

        // Scans the service names in order, skips local, photo and favorite, and stops at the
        // first service whose credential entry reports connected; services after it are not
        // examined.
        Iterator<String> services = myApp.getServiceLists().iterator();
        do
        {
            if(!services.hasNext())
            {
                break;
            }
            String service = services.next();
            if(service.equals("local") || service.equals("photo") || service.equals("favorite")){
                continue;
            }
            genericCredentialBO serviceCredential = myApp.getServicesCredentials().get(service);
            if(!serviceCredential.isConnected())
            {
                continue;
            }
            canAdd = true;
            Iterator<genericCredentialObj> accounts = serviceCredential.getConnectedList().iterator();
            while(accounts.hasNext())
            {
                genericCredentialObj obj = accounts.next();
                // A zero expiryTime on any connected account of that service blocks opening. The
                // list adapter sums this same field as its total space figure.
                if(obj.expiryTime == 0L)
                {
                    canAddFiles = false;
                }
            }

            break;
        } while(true);

        // canAdd stays false when no service outside the three skipped ones is connected, and also
        // when the list is empty.
        if(!canAdd)
        {
            showMessage("SmartCloud Service", "In order to use this cloud service you need first to login to your account in one of the following services: Box, Dropbox, Google Drive and OneDrive.\n\nSmartCloud is not a new Cloud Service, but a service that combines the storage of the connected accounts. Then, when you transfer a file into the SmartCloud service, it splits the file, and it transfers it into the selected accounts");
            return;
        }
        // canAddFiles starts true, so a connected service with an empty connected list also lets
        // the screen open.
        if(canAddFiles)
        {
            SmartCloudCredentialsFragment fragment = new SmartCloudCredentialsFragment();
            myApp.getrActivity().showFragment(fragment, true);
        }
        else
        {
            showMessage("SmartCloud Service", "Please wait for a couple of seconds until we get the available space from all connected accounts.");
        }
    }


    @Override
    public void onClick(View view)
    {
        // Only the panel's close button is handled here.
        switch(view.getId())
        {
            case R.id.closeCredentialListBtn:
                // INVISIBLE keeps the panel's space in the layout, whereas GONE would release it.
                credentialLayout.setVisibility(View.INVISIBLE);
                if(selectedCredential != null)
                    selectedCredential.disconnect();
                selectedCredential = null;
                serviceAdapter.notifyDataSetChanged();
                myApp.updateConnectedServices();
                break;

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.fragment_servicelist, container, false);
        return rootView;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the three receivers from onViewCreated through the same application context
        // they were registered with.
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(loadDataReceiver);
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(spaceUsedReceiver);
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(smartCloudReceiver);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Clears the app-wide servicesChanged flag, so each change causes one redraw of the list.
        if(myApp.servicesChanged)
        {
            myApp.servicesChanged = false;
            if(serviceAdapter != null)
                serviceAdapter.notifyDataSetChanged();
        }

        startSpaceUsageService();
        if(servicesListView != null)
            servicesListView.postInvalidate();

        rootActivity.setFragmentTitle("Rainbow");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Starts with no selected service, so the panel's delete and close actions have nothing to
        // act on until a long press.
        selectedCredential = null;
        credentialLayout = (LinearLayout)view.findViewById(R.id.credentialLayout);

        servicesListView = (ListView)view.findViewById(R.id.servicesListView);
        credentialListView = (ListView)view.findViewById(R.id.credentialListView);

        // The service adapter takes its row count straight from the application's service name
        // list.
        serviceAdapter = new ServiceListAdapter(getActivity(),R.layout.layout_servicelist);
        servicesListView.setAdapter(serviceAdapter);
        servicesListView.setOnItemClickListener(new ServiceItemClickListener(this));
        servicesListView.setOnItemLongClickListener(new ServiceItemLongClickListener(this));

        // The touch listener must exist before any account row is bound, because getView attaches
        // it to each row.
        touchListener = new CredentialTouchListener();
        credentialAdapter = new CredentialAdapter(getActivity(), R.layout.layout_credentiallist);
        credentialListView.setAdapter(credentialAdapter);


        Button closeCredBtn = (Button)view.findViewById(R.id.closeCredentialListBtn);
        closeCredBtn.setOnClickListener(this);

        // The receivers are registered through LocalBroadcastManager, so they only get broadcasts
        // sent inside the app under these action names.
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(loadDataReceiver, new IntentFilter("LoadData"));
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(spaceUsedReceiver, new IntentFilter("getSpaceUsed"));
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(smartCloudReceiver, new IntentFilter("reloadDataGetSmartCloudAccount"));
    }


    /**
     * Opens the setup screen for the tapped service by its name. A ServiceNameFragment opens for
     * the names in the first test and for copy, evernote and fourSync. A ServiceLoginFragment
     * paired with its own login object opens for iDrive, mediaFire, mega and sugarSync. pogoPlug
     * and egnyte get dedicated fragments, and smartCloud runs checkSmartCloud. Any other name does
     * nothing.
     */
    final void onServiceSelected(int position)
    {
        ArrayList<String> services = myApp.getServiceLists();
        if( services.get(position).equals("dropBox") ||
                services.get(position).equals("skyDrive") ||
                services.get(position).equals("oneDrive") ||
                services.get(position).equals("box")||
                services.get(position).equals("drive") ||
                services.get(position).equals("bitcasa") ||
                services.get(position).equals("hubic") ||
                services.get(position).equals("shareFile") ||
                services.get(position).equals("pCloud") ||
                services.get(position).equals("surdoc")
                )
        {
            // Each branch passes the credential entry that is stored under the same service name.
            ServiceNameFragment ai = new ServiceNameFragment( myApp.getServicesCredentials().get(services.get(position)) );
            myApp.getrActivity().showFragment(ai, true);
        }
        else if( services.get(position).equals("copy") )
        {
            ServiceNameFragment ai = new ServiceNameFragment( myApp.getServicesCredentials().get(services.get(position)) );
            myApp.getrActivity().showFragment(ai, true);
        }
        else if( services.get(position).equals("evernote") )
        {
            ServiceNameFragment ai = new ServiceNameFragment( myApp.getServicesCredentials().get(services.get(position)) );
            myApp.getrActivity().showFragment(ai, true);
        }
        else if( services.get(position).equals("iDrive") )
        {
            IDriveLogin login = new IDriveLogin();
            ServiceLoginFragment ai = new ServiceLoginFragment( login, myApp.getServicesCredentials().get(services.get(position)) );
            myApp.getrActivity().showFragment(ai, true);
        }
        else if( services.get(position).equals("fourSync") )
        {
            ServiceNameFragment ai = new ServiceNameFragment( myApp.getServicesCredentials().get(services.get(position)) );
            myApp.getrActivity().showFragment(ai, true);
        }
        else if( services.get(position).equals("mediaFire") )
        {
            MediaFireLogin login = new MediaFireLogin();
            ServiceLoginFragment ai = new ServiceLoginFragment( login, myApp.getServicesCredentials().get(services.get(position)) );
            myApp.getrActivity().showFragment(ai, true);
        }
        else if( services.get(position).equals("mega") )
        {
            MegaLogin login = new MegaLogin();
            ServiceLoginFragment ai = new ServiceLoginFragment( login, myApp.getServicesCredentials().get(services.get(position)) );
            myApp.getrActivity().showFragment(ai, true);
        }
        else if( services.get(position).equals("sugarSync") )
        {
            SugarSyncService login = new SugarSyncService();
            ServiceLoginFragment ai = new ServiceLoginFragment( login, myApp.getServicesCredentials().get(services.get(position)) );
            myApp.getrActivity().showFragment(ai, true);
        }
        else if( services.get(position).equals("pogoPlug") )
        {
            PogoPlugService login = new PogoPlugService();
            PogoPlugLoginFragment ai = new PogoPlugLoginFragment( login, myApp.getServicesCredentials().get(services.get(position)));
            myApp.getrActivity().showFragment(ai, true);
        }
        else if( services.get(position).equals("egnyte") )
        {
            EgnyteCredentialsFragment ai = new EgnyteCredentialsFragment(  myApp.getServicesCredentials().get(services.get(position)));
            myApp.getrActivity().showFragment(ai, true);
        }
        else if( services.get(position).equals("smartCloud") )
        {
            checkSmartCloud();
        }
    }

    /**
     * Shows a WelcomeDialogFragment with the given title and text. The transaction is added to the
     * back stack, so Back dismisses the dialog first.
     */
    private void showMessage(String title, String description)
    {

        WelcomeDialogFragment dlg = new WelcomeDialogFragment();
        dlg.title = title;
        dlg.setTextDescription(description);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        dlg.show(ft, "message");
    }


    /**
     * Deletes the account at the given panel position unless a BackupMain row names its id as the
     * source or target account. The query selects a constant, so only the row count matters, and a
     * null cursor counts as no backups.
     */
    final void deleteCredential(int position)
    {
        if(selectedCredential == null){
            return;
        }
        // The position comes from the delete area's tag, so it indexes the selected service's
        // account list as it was last bound.
        genericCredentialObj obj = selectedCredential.getList().get(position);

        boolean canDelete = true;

        SQLiteDatabase db = myApp.getDb();
        Cursor cur = db.rawQuery("select 1 from BackupMain where AccountSourceID=? or AccountTargetID=?",new String[]{obj.getiD(),obj.getiD()});
        if(cur != null){
            if(cur.getCount() == 0){
                canDelete = true;
            }else{
                canDelete = false;
            }
            if(!cur.isClosed()){
                cur.close();
            }
        }
        else
        {
            canDelete = true;
        }

        if(canDelete) {
            // The account is removed from the account store by service name, account name and id
            // before it is dropped from the in-memory list.
            myApp.accountStore.removeAccount(selectedCredential.getName(), obj.getName(), obj.getiD());
            obj.onCredentialsLoaded();
            // The long-press handler gave the panel adapter this service's getList result, so this
            // removal is what the following refresh shows when getList returns that same list.
            selectedCredential.getList().remove(position);
            credentialAdapter.notifyDataSetChanged();
            // disconnect, updateConnectedServices and saveCredentials run after the removal, so
            // they act on the shortened list.
            selectedCredential.disconnect();
            myApp.updateConnectedServices();
            myApp.saveCredentials();
        }else{
            Toast.makeText(this.getActivity(),"The selected account is used in a backup process. If you like to delete this account you need to first delete that process",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cached child views of one account row, kept on the row under the layout id key.
     */
    class CredentialRowHolder
    {
        TextView description;
        LinearLayout deleteLayout;
        ImageView connectedImage;
    }

    /**
     * Feeds the account panel from its own credentials list. The ArrayAdapter's internal item
     * store is never filled, so getCount and getItem read credentials instead. The fragment
     * reference lets the delete listener reach deleteCredential.
     */
    public  class CredentialAdapter extends ArrayAdapter
    {
        final ServicesFragment fragment = ServicesFragment.this;
        private final Context context;
        int layoutId;
        private ArrayList<genericCredentialObj> credentials;

        public CredentialAdapter(Context context, int resource)
        {
            super(context,resource);
            this.context = context;
            this.layoutId = resource;
            credentials = new ArrayList<genericCredentialObj>();
        }

        /**
         * Replaces the list reference without copying and without a refresh, so the caller must
         * call notifyDataSetChanged afterwards, as the long-press handler does.
         */
        public void setArray(ArrayList<genericCredentialObj> array)
        {
            credentials = array;
        }


        @Override
        public genericCredentialObj getItem(int position)
        {
            return credentials.get(position);
        }


        @Override
        public int getCount()
        {
            return credentials.size();
        }


        @Override
        public long getItemId(int position)
        {
            // ArrayAdapter's default returns the position as the id.
            return super.getItemId(position);
        }


        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup)
        {
            View rowView;
            // A fresh holder is made on every call but is kept only for newly inflated rows; a
            // recycled row uses the holder already stored on it.
            CredentialRowHolder holder = new CredentialRowHolder();
            if (convertView == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                rowView = inflater.inflate(layoutId, viewGroup, false);

                holder.description = (TextView)rowView.findViewById(R.id.credentialDescription);
                holder.deleteLayout = (LinearLayout)rowView.findViewById(R.id.credentialDeleteLayout);
                holder.connectedImage = (ImageView)rowView.findViewById(R.id.credentialConnectedImage);

                // The delete listener is attached once per inflated row; it reads the position
                // from the delete area's tag, which is reset on every bind.
                holder.deleteLayout.setOnClickListener(new CredentialDeleteClickListener(this));


                rowView.setTag(layoutId, holder);

            }
            else
            {
                rowView = convertView;
                holder = (CredentialRowHolder)rowView.getTag(layoutId);

            }
            // Refreshing the position tags on every bind keeps gestures and delete taps pointed at
            // the right account when a row view is reused for another position.
            rowView.setTag(i);
            rowView.setOnTouchListener(touchListener);
            genericCredentialObj obj = credentials.get(i);

            holder.description.setText(obj.getName());
            if(obj.isConnected())
                holder.connectedImage.setImageDrawable(getResources().getDrawable(R.drawable.connected));
            else
                holder.connectedImage.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));

            holder.deleteLayout.setTag(i);
            return rowView;
        }

        /**
         * Flips the account's connected flag, redraws the rows and saves the credentials;
         * handleSwipe calls it for a tap while the delete button is hidden.
         */
        public void toggleConnected(int pos)
        {
            genericCredentialObj obj = credentials.get(pos);
            obj.setConnected(! obj.isConnected());
            this.notifyDataSetChanged();
            myApp.saveCredentials();
        }
    }

    /**
     * Shows one row per service name with its name, icon, connected state and, for connected
     * services, a used/total space bar. It keeps the list that getServiceLists returned at
     * construction, so its count follows that list.
     */
    public  class ServiceListAdapter extends ArrayAdapter
    {
        private final Context context;
        private final ArrayList<String> serviceNames;
        int layoutId;

        public ServiceListAdapter(Context context, int resource)
        {
            super(context,resource);
            this.context = context;
            this.serviceNames =  myApp.getServiceLists();
            this.layoutId = resource;
        }


        @Override
        public long getItemId(int i)
        {
            return super.getItemId(i);
        }


        @Override
        public int getCount()
        {
            return serviceNames.size();
        }

        @Override
        public String getItem(int i)
        {
            return serviceNames.get(i);
        }


        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup)
        {
            View rowView;
            if (convertView == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                rowView = inflater.inflate(layoutId, viewGroup, false);
            }
            else
            {
                rowView = convertView;
            }
            String serviceName =  serviceNames.get(i);
            genericCredentialBO genericObj = myApp.getServicesCredentials().get(serviceName);
            // A name with no credential entry leaves the row as it was inflated or last bound.
            if(genericObj != null)
            {
                TextView description = ((TextView)rowView.findViewById(R.id.serviceDescription));

                description.setText(genericObj.getName());
                ((ImageView)rowView.findViewById(R.id.serviceImage)).setImageDrawable(getResources().getDrawable(genericObj.getImage()));


               // The progress layout is optional in the row layout, and a null result skips the
               // space display.
               LinearLayout toShowProgress = ((LinearLayout)rowView.findViewById(R.id.progressLayout));

                ImageView connectedImage = (ImageView)rowView.findViewById(R.id.serviceConnectedImage);
                if(genericObj.isConnected())
                {
                    connectedImage.setImageDrawable(getResources().getDrawable(R.drawable.connected));

                    if(toShowProgress != null)
                    {
                        long freeSpace = 0;
                        long totalSpace = 0;

                        // Across the service's connected accounts, syncTime is summed as the used
                        // figure and expiryTime as the total.
                        for(genericCredentialObj credential: genericObj.getConnectedList())
                        {
                            freeSpace += credential.syncTime;
                            totalSpace += credential.expiryTime;
                        }

                        // The bar is hidden when every connected account's expiryTime is zero or
                        // the connected list is empty.
                        if(totalSpace == 0)
                        {
                            toShowProgress.setVisibility(View.GONE);
                        }
                        else
                        {
                            toShowProgress.setVisibility(View.VISIBLE);
                            // Scale to the largest unit that keeps the value above 1024
                            String szUsed;
                            // For example, 3221225472 is divided three times, to 3145728, 3072 and
                            // 3, which gives unitNum 3 and 3GB. Integer division drops remainders,
                            // so 1610612736 shows as 1GB, and because the test is above 1024,
                            // exactly 1024 stays 1024Bytes.
                            long free = freeSpace;
                            int unitNum = 0;
                            while(free > 1024)
                            {
                                free = free / 1024;
                                unitNum++;
                            }
                            if(unitNum == 0)
                                szUsed = free + "Bytes";
                            else if(unitNum == 1)
                                szUsed = free + "KB";
                            else if(unitNum == 2)
                                szUsed = free + "MB";
                            else if(unitNum == 3)
                                szUsed = free + "GB";
                            else
                                szUsed = free + "TB";

                            String szFree;
                            // The total is scaled on its own in the same way, so the two figures
                            // can end up in different units.
                            long total = totalSpace;
                            int totalUnitNum = 0;
                            while(total > 1024)
                            {
                                total = total / 1024;
                                totalUnitNum++;
                            }
                            if(totalUnitNum == 0)
                                szFree = total + "Bytes";
                            else if(totalUnitNum == 1)
                                szFree = total + "KB";
                            else if(totalUnitNum == 2)
                                szFree = total + "MB";
                            else if(totalUnitNum == 3)
                                szFree = total + "GB";
                            else
                                szFree = total + "TB";

                            ProgressBar progress = (ProgressBar)rowView.findViewById(R.id.progressBar);
                            // Scale the maximum when the total is in a larger unit than the used space
                            if(totalUnitNum > unitNum)
                                progress.setMax((int) (total * Math.pow(1024, totalUnitNum - unitNum)));
                            else
                                progress.setMax((int)total);
                            // Progress is the scaled used figure in its own unit. For example,
                            // used 512 MB (free 512, unitNum 2) against a 16 GB total (total 16,
                            // totalUnitNum 3) gives a max of 16 × 1024 = 16384 and progress 512.
                            progress.setProgress((int) free);
                            ((RTextView)rowView.findViewById(R.id.progressText)).setText(szUsed + " / " + szFree);
                        }
                    }
                }
                else
                {
                    // A disconnected service shows the unconnected icon and hides any space bar
                    // that a recycled row may still be showing.
                    connectedImage.setImageDrawable(getResources().getDrawable(R.drawable.unconnected));
                    if(toShowProgress != null)
                    {
                        toShowProgress.setVisibility(View.GONE);
                    }
                }
            }
            return rowView;
        }

    }

    /**
     * Returns this screen's help text in place of the base browse fragment's.
     */
    @Override
    public String getHelp()
    {
        return "Here you see a list of all services that the Rainbow application supports. Tap on a service to login to that service and create an account. Long press on a service to see a list of available accounts. " +
                "If you tap on an enabled account you can disable it, tap on it again, to re-enable it. If you wish to delete an account, swipe your finger over it and the delete button will appear";
    }
}
