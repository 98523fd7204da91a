/*
 * Shows the values of a string map, one row per key. A position is turned into a key by converting
 * keySet to an array on each call. getItem, getKeyAt and getView agree only while the map is
 * unchanged.
 */
package com.ixvimex.Rainbow.list;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;

import java.util.HashMap;

public class StringMapAdapter extends ArrayAdapter {
    private final Context context;
    private HashMap<String, String> map;

    int layoutId;

    public StringMapAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        map = new HashMap<String, String>();
        this.layoutId = layoutId;
    }

    public int getCount() {
        // The super constructor got no objects, so the count must come from the map.
        return map.size();
    }

    public String getItem(int position) {
        // Returns the key, not the displayed value. For {k→v}, getItem(0) is "k" and the row reads
        // "v". An index outside 0..size-1 throws.
        return map.keySet().toArray(new String[map.size()])[position];
    }

    public String  getKeyAt(int index)
    {
        return map.keySet().toArray(new String[map.size()])[index];
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Log.v("LstAdapter","Inside getView");

        View rowView = convertView;

        if (rowView == null)
        {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutId, parent,false);
        }

        // HashMap order is unsorted but stays the same while the map is unmodified, so this
        // matches getKeyAt for the same position.
        String key = map.keySet().toArray(new String[map.size()])[position];

        TextView txt = (TextView) rowView.findViewById(R.id.pogoDescription);
        txt.setText(map.get(key));

        return rowView;
    }

    public void setDic(HashMap<String, String> obj)
    {
        // Keeps the caller's map itself and does not notify the list view.
        map = obj;
    }
}
