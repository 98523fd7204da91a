/*
 * Feeds SharedFile records to a list view, one row per file with name, readable size, expiry and
 * listing/download counts. getCount and getItem read its own items list, which setArray replaces,
 * instead of ArrayAdapter's internal storage.
 */
package com.ixvimex.Rainbow.account.info;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class SharedFileAdapter extends ArrayAdapter
{
	class ViewHolder
	{
		TextView nameView;
		TextView sizeView;
		TextView expView;
		TextView statsView;
	}

	private Context context;
	private ArrayList<SharedFile> items = new ArrayList<>();

	/**
	 * The context is later cast to Activity to get a layout inflater, so it must be an Activity.
	 */
	public SharedFileAdapter(Context context, int resource)
	{
		super(context, resource);
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public long getItemId(int position)
	{
		return super.getItemId(position);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		ViewHolder holder = new ViewHolder();
		// A new row inflates the layout and stores its holder as a tag keyed by the layout id; a
		// recycled row reads the holder back with the same key.
		if (view == null)
		{
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_account_shared_file, viewGroup, false);
			holder.nameView = (TextView) view.findViewById(R.id.nameTextView);
			holder.sizeView = (TextView) view.findViewById(R.id.sizeTextView);
			holder.expView = (TextView) view.findViewById(R.id.expTextView);
			holder.statsView = (TextView) view.findViewById(R.id.statsTextView);

			view.setTag(R.layout.layout_account_shared_file, holder);
		}
		else
			holder = (ViewHolder) view.getTag(R.layout.layout_account_shared_file);

		SharedFile file = items.get(i);

		long size = file.fileSize;
		float kbSize = size / 1024f;
		float mbSize = size / (1024f * 1024f);

		holder.nameView.setText(file.fileName);

		// Under one megabyte the size is shown in KB: 524288 bytes gives "512.00 KB", while
		// 3145728 bytes gives "3.00 MB".
		if (mbSize < 1)
			holder.sizeView.setText(String.format("%.2f KB", kbSize));
		else
			holder.sizeView.setText(String.format("%.2f MB", mbSize));

		holder.expView.setText("exp: " + myApp.formatter.formatDate(file.expiryDate));
		holder.statsView.setText("Listed " + file.listings.size() + " times | Downloaded " + file.downloads.size() + " times");

		return view;
	}

	/**
	 * Keeps the passed list itself, then asks the view to redraw.
	 */
	public void setArray(ArrayList<SharedFile> arr)
	{
		items = arr;
		notifyDataSetChanged();
	}

	@Override
	public SharedFile getItem(int position)
	{
		return items.get(position);
	}
}
