/*
 * Builds the top-level settings list with three rows: two open the date and sync preference
 * screens, and the third edits the size format in a single-choice dialog. loadItems builds the
 * rows as maps keyed by names matching the text view ids, SettingsAdapter renders them, and
 * onItemSelected routes a tap by position. In the size dialog, picks go into the shared formatter
 * at once, OK saves and reloads, and Cancel restores the unit the dialog opened with.
 */
package com.ixvimex.Rainbow.settings2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.format.FileFormatter;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsFragment extends ChoiceListFragment {

    FileFormatter prefs = myApp.formatter;

    /**
     * The super constructor gets no data, so getCount and getItem read the adapter's own list
     * instead of the ArrayAdapter's.
     */
    public class SettingsAdapter extends ArrayAdapter {
        private final Context context;
        private final ArrayList<HashMap<String, String>> items;

        public SettingsAdapter(Context context2, int layoutId, ArrayList<HashMap<String, String>> items2) {
            super(context2, layoutId);
            context = context2;
            items = items2;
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
        public HashMap<String, String> getItem(int position) {
            return items.get(position);
        }

        // The first two rows are plain links, the rest also show the current value
        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // The context must be an Activity, because the cast is needed for its layout inflater;
            // setupAdapter passes getActivity().
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            HashMap<String, String> currentItem = items.get(position);
            View rowView;
            if (position < 2) {
                rowView = inflater.inflate(R.layout.layout_more, parent, false);
                ((TextView) rowView.findViewById(R.id.moreChoiceText)).setText(currentItem.get("moreChoiceText"));
            } else {
                rowView = inflater.inflate(R.layout.layout_more_two_rows, parent, false);
                ((TextView) rowView.findViewById(R.id.moreChoiceText)).setText(currentItem.get("moreChoiceText"));
                ((TextView) rowView.findViewById(R.id.moreSecondChoiceText)).setText(currentItem.get("moreSecondChoiceText"));
            }
            return rowView;
        }
    }

    @Override
    protected void loadItems() {
        String msg;
        HashMap<String, String> item = new HashMap<>();
        item.put("moreChoiceText", "Date Preferences");
        item.put("moreSecondChoiceText", "");
        this.items.add(item);
        HashMap<String, String> item2 = new HashMap<>();
        item2.put("moreChoiceText", "Sync Preferences");
        item2.put("moreSecondChoiceText", "");
        this.items.add(item2);
        HashMap<String, String> item3 = new HashMap<>();
        item3.put("moreChoiceText", "Size Format");
        // sizeUnit 0 reads "in KB" and any other value "in MB", matching the option order in the
        // size dialog.
        if (this.prefs.sizeUnit == 0) {
            msg = "in KB";
        } else {
            msg = "in MB";
        }
        item3.put("moreSecondChoiceText", msg);
        this.items.add(item3);
    }

    @Override
    protected void setupAdapter() {
        String[] keys = {"moreChoiceText", "moreSecondChoiceText"};
        int[] ids = {R.id.moreChoiceText, R.id.moreSecondChoiceText};
        // getView chooses each row's layout by position, so the layout id passed here does not
        // decide how rows look.
        fileList.setAdapter(new SettingsAdapter(getActivity(), R.layout.layout_more_two_rows, this.items));
    }

    @Override
    public void onResume() {
        super.onResume();
        this.rootActivity.setFragmentTitle("Settings");
    }

    @Override
    protected void onItemSelected(int position) {
        AlertDialog.Builder backBuilder;
        // Positions follow the row order in loadItems: rows 0 and 1 open a new fragment through
        // showFragment, and row 2 opens the size dialog.
        if (position == 0) {
            DatePrefsFragment fragmentt = new DatePrefsFragment();
            myApp.getrActivity().showFragment(fragmentt, true);
        } else if (position == 1) {
            SyncPreferencesFragment fragment2 = new SyncPreferencesFragment();
            myApp.getrActivity().showFragment(fragment2, true);
        } else if (position == 2) {
            String[] items = new String[]{"in KB", "in MB"};
            backBuilder = new AlertDialog.Builder(getActivity());
            backBuilder.setTitle("Set Size Format");
            backBuilder.setSingleChoiceItems(items, this.prefs.sizeUnit, new SizeFormatChoiceListener(this));
            backBuilder.setPositiveButton("OK", new SizeFormatOkListener(this));
            // Cancel gets sizeUnit as it was when the dialog opened, because picks overwrite it
            // before OK or Cancel is pressed.
            backBuilder.setNegativeButton("Cancel", new SizeFormatCancelListener(this, this.prefs.sizeUnit));
            backBuilder.create().show();
        }
    }
}
