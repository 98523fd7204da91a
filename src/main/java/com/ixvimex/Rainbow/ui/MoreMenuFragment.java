/*
 * The top-level menu, showing seven fixed rows from Account to Rename Files in a list bound by a
 * SimpleAdapter. Taps go to MoreMenuItemListener, which picks the next screen by row position.
 * Unlike MoreListFragment, it builds its rows as a local list in onViewCreated. On resume it sets
 * the title, shows the activity header and draws one-pixel separators.
 */
package com.ixvimex.Rainbow.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreMenuFragment extends BaseBrowseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_more, container, false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        rootActivity.setFragmentTitle("Rainbow");
        // Made visible again here because MoreListFragment screens hide the header in their own
        // onResume, so returning to this menu restores it.
        rootActivity.headerView.setVisibility(View.VISIBLE);
        int colorSeparator = rootActivity.getSeparatorColor();
        // fileList is assigned in onViewCreated, which runs before onResume.
        fileList.setDivider(new ColorDrawable(colorSeparator));
        fileList.setDividerHeight(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fileList = (ListView) view.findViewById(android.R.id.list);
        // A local list rebuilt on every view creation, so no clearing is needed.
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> item = new HashMap<String, String>();
        // The order of the rows fixes the positions MoreMenuItemListener maps, 0 for Account
        // through 6 for Rename Files; reordering rows needs the same change there.
        item.put("moreChoiceText", "Account");
        items.add(item);

        item = new HashMap<String, String>();
        item.put("moreChoiceText", "General");
        items.add(item);

        item = new HashMap<String, String>();
        item.put("moreChoiceText", "Settings");
        items.add(item);

        item = new HashMap<String, String>();
        item.put("moreChoiceText", "Backup Folder");
        items.add(item);

        item = new HashMap<String, String>();
        item.put("moreChoiceText", "Sync Folders");
        items.add(item);

        item = new HashMap<String, String>();
        item.put("moreChoiceText", "Manage Folders");
        items.add(item);

        item = new HashMap<String, String>();
        item.put("moreChoiceText", "Rename Files");
        items.add(item);

        // moreChoiceText must match the key used in each row map.
        String[] from = new String[]{"moreChoiceText"};
        int[] to = new int[] { R.id.moreChoiceText };

        SimpleAdapter fileAdapter = new SimpleAdapter(getActivity(), items, R.layout.layout_more, from, to);
        fileList.setAdapter(fileAdapter);

        MoreMenuItemListener listener = new MoreMenuItemListener(this);
        fileList.setOnItemClickListener(listener);
    }

    @Override
    public String getHelp() {
        return "Here you can either rename a file or manage your folders. If you select the latter then you can create a new folder, copy a folder or delete a folder";
    }
}
