/*
 * Shows the share basket grouped by account: one section per key of the map given to setData, with
 * the service's name and image and one row per file giving its name, size and date. Each row's
 * remove button is tagged with a BasketItemTag and wired to a RowClickListener, which passes the
 * tag to the OnBasketItemRemoveListener set through setmCallback. Section order comes from the
 * map's key set, so it follows HashMap iteration order.
 */
package com.ixvimex.Rainbow.basket;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.RTextView;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class BasketAdapter extends ArrayAdapter<String> 
{
	
	
	/**
	 * Identifies a file for removal by the account key in the data map and the file's index in
	 * that key's list.
	 */
	public class BasketItemTag
	{
		String accountId;
		int row;
		public BasketItemTag(String id, int itemRow )
		{
			accountId = id;
			row = itemRow;
		}
		
		public String getAccountID()
		{
			return accountId;
		}
		public int getRow()
		{
			return row;
		}
	}
	
	private final Context context;
	private HashMap<String, ArrayList<SearchResult>> accountFiles;
	private ArrayList<String> accountIds;
	int layoutResId;
	OnBasketItemRemoveListener callback;
	

	public BasketAdapter(Context context, int layoutResourceId) 
	{
		super(context, layoutResourceId);
		this.context = context;
	
		accountFiles = new HashMap<String, ArrayList<SearchResult>>();
		accountIds = new ArrayList<String>();
		
		layoutResId = layoutResourceId;
		callback = null;
	}
	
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
		
		String accountId = accountIds.get(position);
		ArrayList<SearchResult> accountItems = new ArrayList<SearchResult>();
		accountItems = accountFiles.get(accountId);
		LinearLayout filesLayout ;
		

		int totalItems = accountItems.size();
		// The service is looked up by the first file's folderName, not by the section key, so
		// every list in the map must hold at least one item.
		String serviceId = accountItems.get(0).folderName;
		genericCredentialBO currentCred	 = myApp.getServicesCredentials().get(serviceId);
		
		//Default Text;
		((TextView)sectionView.findViewById(R.id.serviceDescription)).setText(currentCred.getName());
		((ImageView)sectionView.findViewById(R.id.serviceImage)).setImageDrawable(myApp.getrActivity().getResources().getDrawable(currentCred.getImage()));

		 filesLayout = (LinearLayout) sectionView.findViewById(R.id.FilesLayout);
		// Removes child views left on a recycled convertView before this section's files are
		// rebuilt.
		filesLayout.removeAllViews();
		
		
		for ( int i = 0 ; i < totalItems ; i ++ )
		{
			//Now every line inplicates a file
			View fileView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_basket_files, parent, false);
			
			SearchResult fileItem = accountItems.get(i);
			RTextView serviceTxt = (RTextView)fileView.findViewById(R.id.fileDescription) ;
			serviceTxt.setText(fileItem.fileDetails.fileName);
			
			RTextView extraTxt = (RTextView)fileView.findViewById(R.id.fileExtra);
			extraTxt.setText(myApp.formatter.formatItemSize(fileItem.fileDetails)+ " • " +fileItem.fileDetails.getSelectedDateWithPrefix());
			
			LinearLayout actionMenuLayout = (LinearLayout) fileView.findViewById(R.id.actionMenuLayout);
			// The per-file action menu is hidden in the basket view.
			actionMenuLayout.setVisibility(View.GONE);
			
			Button button = (Button) fileView.findViewById(R.id.removeBtn);
			// The button is wired only when the row layout has a removeBtn; otherwise the row gets
			// no remove handler.
			if ( button != null )
			{
				button.setTag(new BasketItemTag(accountId, i));
				button.setOnClickListener(new RowClickListener(BasketAdapter.this));
			}

			filesLayout.addView(fileView);
			// A 3-pixel separator goes only between rows: 4 files get 3 separators, and 1 file
			// gets none.
			if ( i < (totalItems-1) )
			{
				View line = new View(context);
				FrameLayout.LayoutParams layoutParams =
				        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 3);
				line.setLayoutParams(layoutParams);
				
				line.setBackgroundColor(Color.parseColor("#8FD341"));
				filesLayout.addView(line);
			}

		}
		
		return sectionView;
	}

	
	
	/**
	 * Keeps the given map itself rather than a copy. accountIds is rebuilt from the key set on
	 * each call, so this must be called again after keys are added or removed.
	 */
	public void setData(HashMap<String, ArrayList<SearchResult>> files)
	{
		this.accountFiles = files;
		String[] array = new String[files.size()];
		this.accountIds = new ArrayList<String>(Arrays.asList(files.keySet().toArray(array)));
	}
	
	
	public void setmCallback(OnBasketItemRemoveListener clickListener)
	{
		callback = clickListener;
	}
	
	public interface OnBasketItemRemoveListener 
	{
		 void onItemRemove(BasketItemTag item);
	}


    @Override
    public String getItem(int i) 
    {
        return "";
    }
}
