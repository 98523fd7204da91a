package com.ixvimex.Rainbow.More.Sync;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.myApp;

/**
 * Here we display the previously created Syncs. The fragment contains one button that lets the
 * user create a new one, and a subscribe button that is hidden once the user is subscribed,
 * also when a "SubIsPurchased" broadcast is received.
 */
public class SyncListFragment extends BaseBrowseFragment {

    /**
     * Looks up the views of the sync list layout and sets the click listeners of its buttons.
     *
     * @param view                View
     * @param savedInstanceState  Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These views are looked up here because onResume uses subscribeButton and fileList.
        noBackupLabel = (TextView) view.findViewById(R.id.noBackupAvailable);
        subscribeButton = (Button) view.findViewById(R.id.subBtn);
        subscribeButton.setOnClickListener(new OpenPickerClickListener(this));
        Button addButton = (Button) view.findViewById(R.id.addBtn);
        addButton.setOnClickListener(new AddSyncClickListener(this));
        fileList = (ListView) view.findViewById(R.id.listView);
        // The list stays hidden until reloadSyncs finds at least one row.
        fileList.setVisibility(View.GONE);
    }

    /**
     * We are inflating the list layout that contains two buttons, and one ListView that will be
     * hidden when needed.
     *
     * @param inflater            LayoutInflater
     * @param container           ViewGroup
     * @param savedInstanceState  Bundle
     * @return the inflated View.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_synclist, container, false);
        return view;
    }

    /**
     * Registers the receiver that hides the subscribe button once the user subscribes.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered in onStart and unregistered in onStop, so the broadcast only
        // hides the button while the fragment is started. onResume covers purchases made in
        // between.
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(subscriptionReceiver, new IntentFilter("SubIsPurchased"));
    }

    /**
     * Unregisters the subscription receiver.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(subscriptionReceiver);
    }

    /**
     * Closes the list of sync definitions's cursor.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The cursor is closed on every pause and a new one is queried in onResume. The null check
        // covers a pause before any query has run.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Finishes initialization, by setting the background color to be used by the list dividers
     * and also updates the activity's title.
     * Notice that we are using a method that can also be called from outside this class.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This covers a subscription that finished while the receiver was unregistered.
        if (rootActivity.isSubscribed) {
            subscribeButton.setVisibility(View.GONE);
        }
        rootActivity.setFragmentTitle("Sync");
        int color = rootActivity.getDividerColor();
        fileList.setDivider(new ColorDrawable(color));
        // The height is one pixel, in the activity's divider color.
        fileList.setDividerHeight(1);
        reloadSyncs();
    }

    /**
     * Reloads the list of Syncs when needed.
     */
    final void reloadSyncs() {
        // CursorAdapter needs the "_id" column. The other columns are read by bindView and by the
        // delete listener. With no selection and no order, all rows come back in the database's
        // order.
        cursor = myApp.getDb().query("SyncMain",
                new String[] { "_id", "ID", "ServiceSourceName", "AccountSourceID", "AccountSourceName",
                        "FolderSourceID", "FolderSourceName", "ServiceTargetName", "AccountTargetID",
                               "AccountTargetName", "FolderTargetID", "FolderTargetName" },
                null, null, null, null, null);
        // A null cursor leaves the list and the label as they were.
        if (cursor == null) {
            return;
        }
        // The result is not checked, because an empty cursor is handled by getCount below.
        cursor.moveToFirst();
        // The adapter is created once. Later reloads use changeCursor, which closes the previous
        // cursor.
        if (adapter == null) {
            adapter = new SyncListAdapter(getActivity(), cursor);
        } else {
            adapter.changeCursor(cursor);
        }
        fileList.setAdapter(adapter);
        // With zero rows, noBackupLabel is shown in place of the list.
        if (cursor.getCount() > 0) {
            fileList.setVisibility(View.VISIBLE);
            noBackupLabel.setVisibility(View.GONE);
        } else {
            fileList.setVisibility(View.GONE);
            noBackupLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the creation of a new sync when the user is subscribed, otherwise tells the user
     * a subscription is needed.
     */
    @Override
    public void onFragmentReady() {
        if (rootActivity.isSubscribed) {
            // This is called before the first step is shown, because that step writes into the
            // sync object held by myApp.
            rootActivity.prepareNewSync();
            SyncSourceAccountFragment sfp = new SyncSourceAccountFragment();
            myApp.getrActivity().showFragment(sfp, true);
        } else {
            Toast.makeText(getActivity(), "Your subscription has expired or you need to subscribe", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This method returns helping text information to be displayed to the user.
     *
     * @return a String containing the info.
     */
    @Override
    public String getHelp() {
        return "Here you see a list of the active syncs. Tap on the \"Add\" button to create a new one. Tap on the \"x\" button to delete one.";
    }

    /* Member variables */
    private BroadcastReceiver subscriptionReceiver = new SubscriptionReceiver(this);
    private TextView noBackupLabel;
    /**
     * This field is not private because SubscriptionReceiver hides the button directly.
     */
    Button subscribeButton;
    /**
     * This field is replaced on every reloadSyncs and closed in onPause.
     */
    private Cursor cursor;
    private SyncListAdapter adapter;

    /* Inner classes */
    class SyncListAdapter extends CursorAdapter {

        /* The fragment that owns this adapter. */
        final SyncListFragment fragment = SyncListFragment.this;

        /**
         * This constructor just calls the Parent's constructor.
         *
         * @param context        Context
         * @param cursor         Cursor
         */
        public SyncListAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        /**
         * Binds a cursor's information to one row of the ListView.
         *
         * @param listView         View
         * @param context          Context
         * @param cursor             Cursor
         */
        @Override
        public void bindView(View listView, Context context, Cursor cursor) {
            // The stored service name must still be a key of the credentials map, since its image
            // is read without a check.
            String serviceSourceName = cursor.getString(cursor.getColumnIndex("ServiceSourceName"));
            genericCredentialBO serviceCredentials = myApp.getServicesCredentials().get(serviceSourceName);
            ImageView thumbNail = (ImageView) listView.findViewById(R.id.sourceImage);
            thumbNail.setBackgroundResource(serviceCredentials.getImage());

            ((TextView) listView.findViewById(R.id.sourceServiceName)).setText(cursor.getString(cursor.getColumnIndex("AccountSourceName"))); // accountName
            ((TextView) listView.findViewById(R.id.sourceFolderName)).setText(cursor.getString(cursor.getColumnIndex("FolderSourceName"))); // folderName

            // The same variables are reused for the target side, and the same rule applies to
            // ServiceTargetName.
            serviceSourceName = cursor.getString(cursor.getColumnIndex("ServiceTargetName"));
            serviceCredentials = myApp.getServicesCredentials().get(serviceSourceName);
            thumbNail = (ImageView) listView.findViewById(R.id.targetImage);
            thumbNail.setBackgroundResource(serviceCredentials.getImage());

            ((TextView) listView.findViewById(R.id.targetServiceName)).setText(cursor.getString(cursor.getColumnIndex("AccountTargetName"))); // accountName
            ((TextView) listView.findViewById(R.id.targetFolderName)).setText(cursor.getString(cursor.getColumnIndex("FolderTargetName"))); // folderName

            LinearLayout deleteLayout = (LinearLayout) listView.findViewById(R.id.deleteLayout);
            // A new listener is made on each bind, so it captures this row's current position on
            // the shared cursor.
            deleteLayout.setOnClickListener(new DeleteSyncClickListener(this, cursor));
        } // bindView override method

        /**
         * Inflates a cursor's row into a ListView's row.
         *
         * @param context       Context
         * @param cursor        Cursor
         * @param parent        ViewGroup
         * @return a View, with the list row, already parsed as a XML layout.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The context must be an Activity. The adapter is built with getActivity().
            Activity activity = (Activity) context;
            return activity.getLayoutInflater().inflate(R.layout.layout_backup_list, parent, false);
        } // newView override method
    } // SyncListAdapter subclass
}
