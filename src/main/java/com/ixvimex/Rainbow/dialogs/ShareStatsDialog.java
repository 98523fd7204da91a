/*
 * Shows who listed and who downloaded a SharedFile in a non-cancelable dialog. onCreateView builds
 * a SharedFileAdapter over the file's listings and marks the list tab. ShowListClickListener and
 * ShowDownloadClickListener swap the adapter's array and the two marker views, and
 * StatsCancelListener closes the dialog. setAccountSharedFile must be called before the view is
 * created.
 */
package com.ixvimex.Rainbow.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.account.info.LinkedAccount;
import com.ixvimex.Rainbow.account.info.SharedFile;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class ShareStatsDialog extends InfoDialogFragment{
    private ListView listView;
    private ExtendShareDialog.ExtendShareOptionListener callback;
    /**
     * Shared with the tab listeners, which switch its array between listings and downloads.
     */
    SharedFileAdapter adapter;
    /**
     * Must be non-null by the time onCreateView runs, because it reads the listings at once.
     */
    SharedFile sharedFile;
    /**
     * Tab markers: one is visible and the other invisible, showing which list the adapter holds.
     */
    View listLineView, downloadLineView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_stats_share, container);

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new SharedFileAdapter(getActivity(), 0);
        listView.setAdapter(adapter);

        adapter.setArray(sharedFile.listings);

        listLineView = view.findViewById(R.id.listLineView);
        listLineView.setVisibility(View.VISIBLE);

        downloadLineView = view.findViewById(R.id.downloadLineView);
        // INVISIBLE, unlike GONE, keeps the view's layout space while it is hidden.
        downloadLineView.setVisibility(View.INVISIBLE);

        ((Button) view.findViewById(R.id.listBtn)).setOnClickListener(new ShowListClickListener(this));
        ((Button) view.findViewById(R.id.downloadBtn)).setOnClickListener(new ShowDownloadClickListener(this));
        ((Button) view.findViewById(R.id.cancelBtn)).setOnClickListener(new StatsCancelListener(this));

        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    public void setAccountSharedFile(SharedFile sharedFile) {
        this.sharedFile = sharedFile;
    }

    public void setmCallback(ExtendShareDialog.ExtendShareOptionListener callback) {
        this.callback = callback;
    }

    /**
     * Keeps its own list instead of ArrayAdapter's internal one, so getCount, getItem and getView
     * all read items.
     */
    public class SharedFileAdapter extends ArrayAdapter {
        private Context context;
        /**
         * Replaced, not filled, by setArray; it starts empty, which gives a count of zero.
         */
        private ArrayList<LinkedAccount> items = new ArrayList<>();

        public SharedFileAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        /**
         * Inflates a row only when no recycled view is offered and stores the holder as a keyed
         * tag. On reuse, it reads the holder back with the same key.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                // The cast requires the adapter's context to be an Activity, which getActivity()
                // supplies here.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.layout_stats_share, parent, false);

                holder.platformText = (TextView) convertView.findViewById(R.id.platformTextView);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateTextView);

            convertView.setTag(R.layout.layout_stats_share, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.layout_stats_share);
            }

            LinkedAccount linkedAccount = items.get(position);

            String accountName = linkedAccount.accountName;
            // An empty name and "-1" both display as Unknown, giving text such as User "Unknown"
            // from device followed by the platform.
            if (accountName.length() == 0 || accountName.equals("-1")) {
                accountName = "Unknown";
            }

            holder.platformText.setText("User \"" + accountName + "\" from device \"" + linkedAccount.platform + "\"");
            // The date text comes from myApp.formatter applied to the account's lastUpdate value.
            holder.dateText.setText("on " + myApp.formatter.formatDate(linkedAccount.lastUpdate));

            return convertView;
        }

        /**
         * Keeps the caller's list reference rather than a copy, then asks the list view to redraw.
         */
        public void setArray(ArrayList<LinkedAccount> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public LinkedAccount getItem(int position) {
            return items.get(position);
        }

        class ViewHolder {
            TextView platformText;
            TextView dateText;
        }

    }
}
