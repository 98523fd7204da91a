/*
 * Base for simple menu screens that show a list of single-text rows. On view creation it clears
 * items, lets the subclass fill them through loadItems, binds them with a SimpleAdapter and routes
 * row taps through MoreItemClickListener to onItemSelected. onResume hides the activity header and
 * applies a one-pixel separator. Subclasses with their own form layout override applyDivider and
 * onViewCreated.
 */
package com.ixvimex.Rainbow.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreListFragment extends BaseBrowseFragment {
    /**
     * Each row is a map whose moreChoiceText key supplies the row text; the adapter ignores any
     * other keys.
     */
    public ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

    protected void loadItems() {
    }

    protected void onItemSelected(int pos) {
    }

    protected void openFragment(Fragment f) {
        myApp.getrActivity().showFragment(f, true);
    }

    protected void setupAdapter() {
        String[] from = new String[]{"moreChoiceText"};
        int[] to = new int[] { R.id.moreChoiceText };

        // The adapter wraps items directly, so rows added after this call appear only once the
        // adapter is notified.
        SimpleAdapter fileAdapter = new SimpleAdapter(getActivity(), items, R.layout.layout_more, from, to);
        fileList.setAdapter(fileAdapter);
    }

    protected void applyDivider() {
        int colorSeparator = rootActivity.getSeparatorColor();
        fileList.setDivider(new ColorDrawable(colorSeparator));
        // Height is in pixels, giving a one-pixel line.
        fileList.setDividerHeight(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_more, container, false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        rootActivity.headerView.setVisibility(View.GONE);
        applyDivider();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fileList = (ListView) view.findViewById(android.R.id.list);
        fileList.setOnItemClickListener(new MoreItemClickListener(this));

        // Cleared first because items is a field that outlives view recreation; without this,
        // loadItems would append duplicate rows each time the view is rebuilt.
        items.clear();
        // Must run before setupAdapter so the adapter starts with the subclass's rows.
        loadItems();
        setupAdapter();
    }
}
