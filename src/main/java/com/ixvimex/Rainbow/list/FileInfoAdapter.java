/*
 * Lists SelectedDownloadItem entries with file name, byte size and a marker visible only when the
 * item is set to download. Its items list stands in for ArrayAdapter's storage: getCount, getItem
 * and getView read it, and setArray replaces it. Rows are inflated once and their child views are
 * cached in a ViewHolder stored on the row under the layoutId key.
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
import com.ixvimex.Rainbow.download.SelectedDownloadItem;

import java.util.ArrayList;

public class FileInfoAdapter extends ArrayAdapter {
    private final Context context;
    /**
     * Replaced wholesale by setArray with the caller's list itself; nothing here notifies the list
     * view.
     */
    private ArrayList<SelectedDownloadItem> items;

    int layoutId;

    public FileInfoAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        items = new ArrayList<SelectedDownloadItem>();
        this.layoutId = layoutId;
    }

    /**
     * Must read items, because the super constructor got no objects and its own count would be
     * zero.
     */
    public int getCount() {
        return items.size();
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    class ViewHolder {
        TextView description;
        TextView size;
        ImageView actionImage;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = new ViewHolder();

        if (rowView == null)
        {
            // Works only when the context is an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutId, parent,false);
            holder.description = (TextView) rowView.findViewById(R.id.fileDescription);
            holder.size = (TextView) rowView.findViewById(R.id.fileSize);
            holder.actionImage = (ImageView) rowView.findViewById(R.id.imageAction);
            // Recycled rows fetch the holder through this same key, so a row must come from this
            // adapter.
            rowView.setTag(layoutId, holder);
        }
        else
            holder = (ViewHolder) rowView.getTag(layoutId);


        SelectedDownloadItem obj = items.get(position);
        holder.description.setText(obj.getFileName());
        // The raw size is shown without unit scaling; 2048 displays as "Size: 2048 bytes".
        holder.size.setText("Size: " + obj.getActualSize() + " bytes");
        // GONE rather than INVISIBLE, so the marker's space is released when the item is not to be
        // downloaded.
        holder.actionImage.setVisibility( (obj.getShouldDownload() ? View.VISIBLE : View.GONE ));


        return rowView;
    }

    public void setArray(ArrayList<SelectedDownloadItem> obj)
    {
        items = obj;
    }

    @Override
    public SelectedDownloadItem getItem(int position) {
        return items.get(position);
    }
}
