/*
 * Lists one row per account id, each row holding the service name and image from the app's
 * credentials plus one child view per search result under that account. setData replaces the map
 * and the ordered id list that getView reads, and setmCallback stores a row-click listener. Each
 * child view is tagged with a RowPosition (section and row) and given a GroupHeaderClickListener
 * built on this adapter, so a click can be traced back to its account and result.
 */
package com.ixvimex.Rainbow.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountListAdapter extends ArrayAdapter<String> 
{
	/**
	 * Address of one result: section is the adapter position of its account, and row is the index
	 * in that account's result list.
	 */
	public class RowPosition
	{
		int section = 0;
		int row = 0;
		public RowPosition()
		{

		}
		public int getRow() {
			return row;
		}
		public int getSection() {
			return section;
		}
		

		public void setRow(int row) {
			this.row = row;
		}
		public void setSection(int section) {
			this.section = section;
		}
		
	}
	private final Context context;
	private HashMap<String, ArrayList<SearchResult>> accountFiles;
	private ArrayList<String> accountIds;
	int layoutResId;
	OnRowClickListener callback;
	

	/**
	 * Starts empty, so getCount returns 0 until setData is called. The context must be an
	 * Activity, because getView casts it to get the layout inflater.
	 */
	public AccountListAdapter(Context context, int layoutResourceId) 
	{
		super(context, layoutResourceId);
		this.context = context;
	
		accountFiles = new HashMap<String, ArrayList<SearchResult>>();
		accountIds = new ArrayList<String>();
		
		layoutResId = layoutResourceId;
		callback = null;
	}
	
	/**
	 * One row per section: getView shows a section's accounts inside its row.
	 */
	public int getCount() 
	{
		return accountIds.size();
	}

	@Override
	public long getItemId(int position)
	{
	    return super.getItemId(position);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View sectionView = null;
		if ( convertView == null )
			sectionView = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
		else
		{
			sectionView = convertView;
		}
		
		// Each id in accountIds needs a list in accountFiles and an entry in the app's credentials
		// map, since both lookups are used without a null check.
		String accountId = accountIds.get(position);
		ArrayList<SearchResult> accountItems = new ArrayList<SearchResult>();
		accountItems = accountFiles.get(accountId);
		
		
		genericCredentialBO currentCred	 = myApp.getServicesCredentials().get(accountId);
		
		//Default Text;
		((TextView)sectionView.findViewById(R.id.serviceDescription)).setText(currentCred.getName());
		((ImageView)sectionView.findViewById(R.id.serviceImage)).setImageDrawable(myApp.getrActivity().getResources().getDrawable(currentCred.getImage()));

		LinearLayout sectionView1 = (LinearLayout) sectionView.findViewById(R.id.accountDescriptionLayout);
		// A recycled convertView still holds the previous account's child views, so they are
		// cleared before this account's results are added.
		sectionView1.removeAllViews();
		int totalItems = accountItems.size();
		
		for ( int i = 0 ; i < totalItems ; i ++ )
		{
			//Now every line inplicates a file
			SearchResult fileItem = accountItems.get(i);
			View fileView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_connected_accountlist, parent, false);
			
			((TextView)fileView.findViewById(R.id.accountName)).setText(fileItem.folderPath);
			
			RowPosition p = new AccountListAdapter.RowPosition();
			p.setSection(position);
			p.setRow(i);
			fileView.setTag(p);
			fileView.setOnClickListener(new GroupHeaderClickListener(AccountListAdapter.this));
			
			View lineView = fileView.findViewById(R.id.lineView);
			// The divider shows under every result except the last. With 3 results, rows 0 and 1
			// show it, and row 2 keeps it invisible while it still takes up space.
			if ( i < (totalItems-1) )
				lineView.setVisibility(View.VISIBLE);
			else
				lineView.setVisibility(View.INVISIBLE);
			
			sectionView1.addView(fileView);
			
		}
		

		return sectionView;
	}

	public void setmCallback(OnRowClickListener clickListener)
	{
		callback = clickListener;
	}
	
	public void setData(HashMap<String, ArrayList<SearchResult>> files, ArrayList<String> services)
	{
		this.accountFiles = files;
		this.accountIds = services;
	}
	public interface OnRowClickListener 
	{
		 void onRowClick(RowPosition position);
	}


	


    @Override
    public String getItem(int i) 
    {
        return "";
    }
}
