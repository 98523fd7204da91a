/*
 * Binds a list of SearchResult items to ListView rows. getView inflates the row layout only when
 * no recycled view is given, caches its child views in a ViewHolder stored on the row under the
 * layout id, then fills the name, service icon, type icon, size and date from each item's FileObj.
 * setArray swaps in the list that every read uses but sends no change notice, so callers
 * invalidate the adapter afterwards. searchMode picks between two sets of type icons.
 */
package com.ixvimex.Rainbow.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class SearchResultsAdapter extends ArrayAdapter<SearchResult> {
    private final Context context;
    /**
     * getCount, getItem and getView all read this list rather than the ArrayAdapter's own storage,
     * so new data has to arrive through setArray.
     */
    private ArrayList<SearchResult> items;
    /**
     * Serves both as the row layout and as the key for View.setTag(int, Object), which accepts
     * only resource ids, so it must be a real resource id.
     */
    int layoutResId;
    private boolean touchEvents;
    /**
     * When true, getView uses the search icons; otherwise it uses the share icons.
     * SearchPageFragment sets it to true.
     */
    public boolean searchMode = false;

    public SearchResultsAdapter(Context context_, int layoutResourceId) {
        super(context_, layoutResourceId);

        this.context = context_;

        items = new ArrayList<SearchResult>();
        layoutResId = layoutResourceId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.DONUT)
    public View getView(int position, View convertView, final ViewGroup parent) {
        //Inflate the layout for each List row.
        View row;

        // This holder is filled only for newly inflated rows; for recycled rows it is replaced by
        // the one stored on the view.
        ViewHolder holder = new ViewHolder();

        // Child views are looked up once, when a row is first inflated, and reused for every later
        // position bound to that row.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            //Set the views inside the holder
            holder.description = (TextView) row.findViewById(R.id.fileDescription);
            holder.icon = (ImageView) row.findViewById(R.id.fileImage);
            holder.size = (TextView) row.findViewById(R.id.fileSize);
            holder.date = (TextView) row.findViewById(R.id.fileDate);
            holder.serviceIcon = (ImageView) row.findViewById(R.id.serviceImageName);
            holder.bulletText = (TextView) row.findViewById(R.id.bulletText);

            //set the holder
            row.setTag(layoutResId, holder);
        } else {
            // A recycled row already carries its holder under the same key, so no findViewById
            // calls are repeated.
            row = convertView;
            //retrieve the holder
            holder = (ViewHolder) row.getTag(layoutResId);
        }

        //Get current row of search results...
        SearchResult searchItem = items.get(position);
        //get the real file object...
        FileObj file = searchItem.fileDetails;

        // The service is found by the result's folderName. When no credential matches, the service
        // icon is left unchanged.
        genericCredentialBO cloud = myApp.getServicesCredentials().get(searchItem.folderName);
        if (cloud != null)
            holder.serviceIcon.setImageDrawable(myApp.getrActivity().getResources().getDrawable(cloud.getImage()));

        //set the file name
        holder.description.setText(file.fileName);

        // A true isDirectory flag shows the bullet and the formatted size. A false flag hides
        // both. In either case the type icon depends on searchMode.
        if (file.isDirectory) {
            // The bullet view may be missing from the inflated layout, so it is touched only when
            // it was found.
            if (holder.bulletText != null)
                holder.bulletText.setVisibility(View.VISIBLE);
            //make it visible.
            holder.size.setVisibility(View.VISIBLE);
            if (searchMode)
                holder.icon.setImageDrawable(myApp.getrActivity().getResources().getDrawable(R.drawable.searchfile));
            else
                //show the transfer image.
                holder.icon.setImageDrawable(myApp.getrActivity().getResources().getDrawable(R.drawable.sharefileicon));

            // The size text comes from the shared formatter and is drawn in opaque grey (RGB
            // 7c,7a,7a).
            holder.size.setText(myApp.formatter.formatItemSize(file));
            holder.size.setTextColor(Color.argb(255, 0x7c, 0x7a, 0x7a));
        } else {
            // This branch hides the bullet and the size, so a recycled row does not show values
            // left from a directory row.
            if (holder.bulletText != null)
                holder.bulletText.setVisibility(View.GONE);
            if (searchMode)
                holder.icon.setImageDrawable(myApp.getrActivity().getResources().getDrawable(R.drawable.searchfolder));
            else
                //show the transfer image.
                holder.icon.setImageDrawable(myApp.getrActivity().getResources().getDrawable(R.drawable.sharefoldericon));
            holder.size.setVisibility(View.GONE);
        }
        // The date row shows only when getSelectedDate is non-empty. The visible text is the
        // prefixed form of that date.
        if (file.getSelectedDate().length() != 0) {
            //show the date
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(file.getSelectedDateWithPrefix());
            //set the date color
            holder.date.setTextColor(Color.argb(255, 0x7c, 0x7a, 0x7a));
        } else {
            holder.date.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Keeps the caller's list as it is. The ListView does not redraw until the caller notifies the
     * adapter.
     */
    public void setArray(ArrayList<SearchResult> data) {
        items = data;
    }

    public void setGetTouchEvents(boolean get_touch_events) {
        touchEvents = get_touch_events;
    }

    /**
     * Reads from items, so a position outside 0..size-1 throws an IndexOutOfBoundsException from
     * ArrayList.
     */
    @Override
    public SearchResult getItem(int position) {
        return items.get(position);
    }

    /**
     * Cache of a row's child views, stored as a keyed tag on the row so that recycled rows skip
     * the view lookups.
     */
    class ViewHolder {
        TextView description;
        ImageView serviceIcon;
        ImageView icon;
        TextView size;
        TextView date;
        TextView bulletText;
    }
}
