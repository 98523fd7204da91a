/*
 * Shows a list of CredentialItem entries, one row per account, with the account name, the service
 * icon and a marker for selected items. Its own items list replaces ArrayAdapter's storage:
 * getCount, getItem and getView all read it, and setArray swaps it. Each row is inflated once and
 * its views are cached in a ViewHolder kept on the row.
 */
package com.ixvimex.Rainbow.list;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;

import java.util.ArrayList;

public class AccountListAdapter extends ArrayAdapter {
    private final Context context;
    /**
     * Starts empty; setArray stores the caller's list itself and does not notify the list view, so
     * changes appear on the next redraw.
     */
    private ArrayList<CredentialItem> items;

    int layoutId;

    public AccountListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        items = new ArrayList<CredentialItem>();
        this.layoutId = layoutId;
    }

    /**
     * Overridden because the super constructor was given no objects, so ArrayAdapter's own count
     * stays zero.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    class ViewHolder {
        TextView description;
        ImageView actionImage;
        ImageView accountImage;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.DONUT)
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = new ViewHolder();

        if (rowView == null)
        {
            // The context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutId, parent,false);
            holder.description = (TextView) rowView.findViewById(R.id.fileDescription);
            holder.actionImage = (ImageView) rowView.findViewById(R.id.imageAction);
            holder.accountImage = (ImageView) rowView.findViewById(R.id.accountImageView);
            // The holder is stored under the layoutId key, and recycled rows read it back the same
            // way. A row not built here would have no holder there.
            rowView.setTag(layoutId, holder);
        }
        else
            holder = (ViewHolder) rowView.getTag(layoutId);


        CredentialItem obj = items.get(position);
        holder.description.setText(obj.credential.getName());
        // GONE also frees the marker's space on unselected rows.
        holder.actionImage.setVisibility( (obj.selected ? View.VISIBLE : View.GONE ));
        holder.accountImage.setImageResource(obj.service.getImage());



        return rowView;
    }

    public void setArray(ArrayList<CredentialItem> obj)
    {
        items = obj;
    }

    @Override
    public CredentialItem getItem(int position) {
        return items.get(position);
    }
}
