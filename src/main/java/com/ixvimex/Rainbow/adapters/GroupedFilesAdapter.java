package com.ixvimex.Rainbow.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.RTextView;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One list row per account, each holding a nested list of that account's files. Counts come from
 * accountIds and filesByAccount, not ArrayAdapter storage.
 */
public class GroupedFilesAdapter extends ArrayAdapter<String> {
    private final Context context;
    private ArrayList<String> accountIds;
    private HashMap<String, ArrayList<SearchResult>> filesByAccount;
    int layoutResId;
    BasketActionListener listener;

    public GroupedFilesAdapter(Context context_, int layoutResourceId) {
        super(context_, layoutResourceId);

        this.context = context_;

        filesByAccount = new HashMap<String, ArrayList<SearchResult>>();
        accountIds = new ArrayList<String>();

        layoutResId = layoutResourceId;
        listener = null;
    }

    @Override
    public int getCount() {
        return accountIds.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * always returns an empty string
     */
    @Override
    public String getItem(int position) {
        return "";
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        //Inflate the layout for each List row.
        View row;

        // A recycled outer row is reused as is; its nested file rows are cleared and rebuilt below
        // on every call.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
        } else {
            row = convertView;
        }

        //retrieve the account ID
        final String accID = accountIds.get(position);
        ArrayList<SearchResult> thisAccountItems = new ArrayList<SearchResult>();

        //Get current row of search data...
        thisAccountItems = filesByAccount.get(accID);

        final int fileCount = thisAccountItems.size();

        //get the service name of this account.
        String serviceName = thisAccountItems.get(0).folderName;

        //set the service name
        genericCredentialBO cloud = myApp.getServicesCredentials().get(serviceName);
        final TextView description = (TextView) row.findViewById(R.id.serviceDescription);
        description.setText(cloud.getName());

        //set the image
        final ImageView image = (ImageView) row.findViewById(R.id.serviceImage);
        image.setImageDrawable(myApp.getrActivity().getResources().getDrawable(cloud.getImage()));

        //retrieve the main file list
        final LinearLayout filesListLayout = (LinearLayout) row.findViewById(R.id.FilesLayout);
        // Without this, a recycled row would keep the previous account's files.
        filesListLayout.removeAllViews();

        //create the rows for the current account
        for (int fileGroupCounter = 0; fileGroupCounter < fileCount; fileGroupCounter++) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            //get the layout
            View filesRow = inflater.inflate(R.layout.layout_basket_files, parent, false);

            final SearchResult searchItem = thisAccountItems.get(fileGroupCounter);

            //retrieve references to the filed in the layout.
            final RTextView fileDescription = (RTextView) filesRow.findViewById(R.id.fileDescription);
            final RTextView fileExtra = (RTextView) filesRow.findViewById(R.id.fileExtra);

            LinearLayout copyContainer = (LinearLayout) filesRow.findViewById(R.id.actionCopyBtn);
            LinearLayout deleteContainer = (LinearLayout) filesRow.findViewById(R.id.actionDeleteBtn);

            final ImageView copyIcon = (ImageView) filesRow.findViewById(R.id.actionCopyImage);
            final ImageView deleteIcon = (ImageView) filesRow.findViewById(R.id.actionDeleteImage);

            final Button removeBtn = (Button) filesRow.findViewById(R.id.removeBtn);
            if (removeBtn != null) {
                // The tag holds the account id and the index in that account's list;
                // AccountTag(id, 2) is the third file.
                removeBtn.setTag(new AccountTag(accID, fileGroupCounter));
                removeBtn.setOnClickListener(new RemoveClickListener(this));
            }

            if (copyContainer != null) {
                // The selected icon shows the file's current action, so this needs a fresh getView
                // after the action changes.
                if (searchItem.fileDetails.action == FileObj.TransferAction.boCopy)
                    copyIcon.setBackgroundResource(R.drawable.searchselectedcopyicon);
                else
                    copyIcon.setBackgroundResource(R.drawable.searchcopyicon);
                copyContainer.setTag(new AccountTag(accID, fileGroupCounter));
                copyContainer.setOnClickListener(new CopyClickListener(this));
            }

            if (deleteContainer != null) {
                if (searchItem.fileDetails.action == FileObj.TransferAction.boDelete)
                    deleteIcon.setBackgroundResource(R.drawable.searchselecteddeleteicon);
                else
                    deleteIcon.setBackgroundResource(R.drawable.searchdeleteicon);
                deleteContainer.setTag(new AccountTag(accID, fileGroupCounter));
                deleteContainer.setOnClickListener(new DeleteClickListener(this));
            }

            FileObj file = searchItem.fileDetails;

            //set the file name
            fileDescription.setText(file.fileName);

            final String fileSize = myApp.formatter.formatItemSize(file);
            final String fileLastModified = file.getSelectedDateWithPrefix();

            fileExtra.setText(fileSize + " \u2022 " + fileLastModified);

            //add the new child view
            filesListLayout.addView(filesRow);
            //add a separator (if necessary)
            if (fileGroupCounter < (fileCount - 1)) {
                View separator = new View(context);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 3);
                separator.setLayoutParams(lp);
                separator.setBackgroundColor(Color.parseColor("#8FD341"));
                filesListLayout.addView(separator);
            }
        }

        return row;
    }

    /**
     * set the files for the adapter
     */
    public void setData(HashMap<String, ArrayList<SearchResult>> data) {
        filesByAccount = data;
        // Account order follows HashMap key order, so it is unspecified and may change after any
        // setData. The map is kept by reference, and the caller must notify the adapter.
        String[] keys = new String[data.size()];
        keys = data.keySet().toArray(keys);
        accountIds = new ArrayList<String>(Arrays.asList(keys));
    }

    /**
     * set the call back pointer...
     */
    public void setmCallback(BasketActionListener cb) {
        listener = cb;
    }

    /**
     * class to assist when tagging information to the copy and delete buttons...
     */
    public class AccountTag {
        String accountId;
        int row;

        public AccountTag(String account, int r) {
            accountId = account;
            row = r;
        }

        public String getAccountID() {
            return accountId;
        }

        public int getRow() {
            return row;
        }
    }

    /**
     * Call back interface to tell the main class when the user
     * clicks the copy file or delete file icons
     */
    public interface BasketActionListener {
        /**
         * event called when the user wishes to mark this file for deletion...
         */
        void onDelete(AccountTag position);

        /**
         * remove a file from the queue
         */
        void onRemove(AccountTag position);

        /**
         * event called when the user wished to mark this file for copy.
         */
        void onCopy(AccountTag position);
    }
}
