/*
 * Shows the stored backup definitions as a list and lets the user add or delete them.
 * onViewCreated looks up the views and hides the list. onResume sets the title and divider, then
 * calls loadBackups. loadBackups queries every BackupMain row into a cursor, binds it through the
 * inner CursorAdapter and switches between the list and the empty-state text. onPause closes that
 * cursor, so the list is queried again on each resume. Each row's delete area gets a
 * DeleteBackupClickListener, which removes the backup and calls loadBackups again. The add button
 * opens the source account screen.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.myApp;

public class BackupListFragment extends BaseBrowseFragment {

    private BackupListAdapter adapter;
    private TextView noBackupText;
    private Cursor cursor;

    /**
     * The adapter is created on the first load and reused afterwards. Later loads hand it the new
     * cursor through changeCursor, which closes the previous one. A null cursor leaves both the
     * list and the empty-state text as they were.
     */
    final void loadBackups() {
        this.cursor = myApp.getDb().query("BackupMain", new String[]{"_id","ID", "ServiceSourceName", "AccountSourceID", "AccountSourceName", "FolderSourceID", "FolderSourceName", "ServiceTargetName", "AccountTargetID", "AccountTargetName", "FolderTargetID", "FolderTargetName"}, null, null, null, null, null);

        if (this.cursor != null) {
            this.cursor.moveToFirst();
            if (this.adapter == null) {
                this.adapter = new BackupListAdapter(getActivity(), this.cursor);
            } else {
                this.adapter.changeCursor(this.cursor);
            }

            this.fileList.setAdapter(this.adapter);

            // Zero rows hides the list and shows the noBackupAvailable text instead.
            if (this.cursor.getCount() > 0) {
                this.fileList.setVisibility(View.VISIBLE);
                this.noBackupText.setVisibility(View.GONE);
            } else {
                this.fileList.setVisibility(View.GONE);
                this.noBackupText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFragmentReady() {
        rootActivity.prepareFragmentChange();
        SourceAccountFragment frag = new SourceAccountFragment();
        myApp.getrActivity().showFragment(frag, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backuplist, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the fresh query in onResume. The isClosed check avoids closing a cursor that
        // changeCursor or an earlier pause already closed.
        if (this.cursor != null) {
            if (!this.cursor.isClosed()) {
                this.cursor.close();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        rootActivity.setFragmentTitle("Backup");

        // The divider becomes a one-pixel line in the activity's divider color before the rows are
        // loaded.
        int dividerColor = rootActivity.getDividerColor();
        fileList.setDivider(new ColorDrawable(dividerColor));
        fileList.setDividerHeight(1);


        loadBackups();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.noBackupText = (TextView) view.findViewById(R.id.noBackupAvailable);
        Button addButton = (Button) view.findViewById(R.id.addBtn);
        addButton.setOnClickListener(new AddBackupClickListener(this));
        // fileList is inherited from BaseBrowseFragment. It stays hidden until loadBackups finds
        // at least one row.
        this.fileList = (ListView) view.findViewById(R.id.listView);
        this.fileList.setVisibility(View.GONE);
    }

    @Override
    public String getHelp() {
        return "Here you see a list of the active backups. Tap on the \"Add\" button to create a new one. Tap on the \"x\" button to delete one.";
    }

    /**
     * CursorAdapter over the BackupMain query. Each row shows the source and target service icon,
     * account name and folder name.
     */
    class BackupListAdapter extends CursorAdapter {
        public BackupListAdapter(Context context, Cursor c) {
            super(context, c);
        }

        /*
            Gives listeners access to the owning fragment.
         */
        BackupListFragment getFragment() {
            return BackupListFragment.this;
        }

        @Override
        public void bindView(View view, Context context, Cursor c) {

            /*
            Load the source service information
             */
            genericCredentialBO service = myApp.getServicesCredentials().get(c.getString(c.getColumnIndex("ServiceSourceName")));
            ((ImageView) view.findViewById(R.id.sourceImage)).setBackgroundResource(service.getImage());
            ((TextView) view.findViewById(R.id.sourceServiceName)).setText(c.getString(c.getColumnIndex("AccountSourceName")));
            ((TextView) view.findViewById(R.id.sourceFolderName)).setText(c.getString(c.getColumnIndex("FolderSourceName")));

            /*
            Load the target service information
             */
            service = myApp.getServicesCredentials().get(c.getString(c.getColumnIndex("ServiceTargetName")));
            ((ImageView) view.findViewById(R.id.targetImage)).setBackgroundResource(service.getImage());
            ((TextView) view.findViewById(R.id.targetServiceName)).setText(c.getString(c.getColumnIndex("AccountTargetName")));
            ((TextView) view.findViewById(R.id.targetFolderName)).setText(c.getString(c.getColumnIndex("FolderTargetName")));

            /* Apply the delete button listener */
            LinearLayout del = (LinearLayout) view.findViewById(R.id.deleteLayout);

            // The listener records the cursor's position now, because the adapter moves this
            // shared cursor to other rows while binding them.
            View.OnClickListener listener = new DeleteBackupClickListener(this, c);
            del.setOnClickListener(listener);

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            return inflater.inflate(R.layout.layout_backup_list, parent, false);
        }
    }
}
