/*
 * Shows three date settings of the shared formatter as list rows and edits each one in a
 * single-choice dialog. loadItems renders the current values, and onItemSelected opens the dialog
 * for the tapped row. DatePrefChoiceListener writes each pick into the formatter at once,
 * DatePrefOkListener saves and reloads, and DatePrefCancelListener writes back the old value. Row
 * positions 0, 1 and 2 must mean the same setting in all these places.
 */
package com.ixvimex.Rainbow.settings2;

import android.support.v7.app.AlertDialog;

import com.ixvimex.Rainbow.format.FileFormatter;
import com.ixvimex.Rainbow.myApp;

import java.util.HashMap;

public class DatePrefsFragment extends ChoiceListFragment {
    FileFormatter prefs;

    public DatePrefsFragment() {
        // prefs is the myApp.formatter object itself, so a dialog pick changes it before OK or
        // Cancel is pressed.
        this.prefs = myApp.formatter;
    }

    @Override
    protected void loadItems() {
        String msg;
        HashMap<String, String> item = new HashMap<>();
        item.put("moreChoiceText", "Date Type");
        if (this.prefs.groupMode == 0) {
            msg = "Created";
        } else {
            msg = "Modified";
        }
        item.put("moreSecondChoiceText", msg);
        this.items.add(item);
        HashMap<String, String> item2 = new HashMap<>();
        item2.put("moreChoiceText", "Date Format");
        item2.put("moreSecondChoiceText", myApp.dateFormats[this.prefs.dateFormatIndex]);
        this.items.add(item2);
        HashMap<String, String> item3 = new HashMap<>();
        item3.put("moreChoiceText", "Show Time");
        // dateOnly 0 means the time is shown, so the row reads "Yes", matching option 0 in the
        // dialog.
        if (this.prefs.dateOnly == 0) {
            msg = "Yes";
        } else {
            msg = "No";
        }
        item3.put("moreSecondChoiceText", msg);
        this.items.add(item3);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.rootActivity.setFragmentTitle("Date Preferences");
    }

    @Override
    protected void onItemSelected(int position) {
        String[] items;
        String title;
        int select;
        // Each option's index is the value stored, so picking "Modified" stores groupMode 1.
        // select is the current value, so the dialog opens with it checked.
        if (position == 0) {
            items = new String[]{"Created", "Modified"};
            title = "Set Date Type";
            select = this.prefs.groupMode;
        } else if (position == 1) {
            items = new String[myApp.dateFormats.length];
            int index = 0;
            for (String str : myApp.dateFormats) {
                items[index] = str;
                index++;
            }
            title = "Set Date Format";
            select = this.prefs.dateFormatIndex;
        } else {
            items = new String[]{"Yes", "No"};
            title = "Set Show Time";
            select = this.prefs.dateOnly;
        }
        AlertDialog.Builder backBuilder = new AlertDialog.Builder(getActivity());
        backBuilder.setTitle(title);
        backBuilder.setSingleChoiceItems(items, select, new DatePrefChoiceListener(this, position));
        backBuilder.setPositiveButton("OK", new DatePrefOkListener(this));
        backBuilder.setNegativeButton("Cancel", new DatePrefCancelListener(this, position, select));
        backBuilder.create().show();
    }
}
