/*
 * A search page backed by a FolderSearch. The no-arg constructor makes a top-level page and the
 * two-argument one makes a page scoped to a folder path. onViewCreated wires a
 * SearchResultsAdapter in search mode, click and long-click listeners, and a SearchResultsListener
 * that refreshes the list when a search finishes. onResume either reruns the query through a
 * posted RefreshSearchTask on nested pages or shows the results already held on the top-level
 * page. Taps open nested pages; long presses show an info dialog.
 */
package com.ixvimex.Rainbow.filesearch;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.HandleFiles.Search.query.FolderSearch;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.adapters.SearchResultsAdapter;
import com.ixvimex.Rainbow.dialogs.TitledInfoDialogFragment;
import com.ixvimex.Rainbow.myApp;

public class SearchPageFragment extends SearchFragment {

    /**
     * Created in onViewCreated and read by SearchResultsListener, so it is null until the view
     * exists.
     */
    SearchResultsAdapter adapter;
    /**
     * Decides onResume's path: nested pages rerun their query on each resume, while the top-level
     * page shows whatever the last search() produced.
     */
    private boolean isTopLevel;

    public SearchPageFragment(String parentDescription, String folderPath) {
        isTopLevel = false;
        // The parent description and folder path scope this page's FolderSearch; openItem passes
        // the item's sourcePath and itemPath here.
        searchResults = new FolderSearch(parentDescription, folderPath);
    }

    public SearchPageFragment() {
        isTopLevel = true;
        searchResults = new FolderSearch();
    }

    private void refreshList() {
        // A Handler created with no Looper argument posts to the current thread's queue. Called
        // from onResume, the search therefore runs after onResume returns.
        Handler handler = new Handler();
        Runnable searchTask = new RefreshSearchTask(this);
        handler.post(searchTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        rootActivity.updateActionBar();

        if (!isTopLevel) {
            //run the query using the current filter
            refreshList();
        } else {
            // Same display rule as SearchResultsListener.onDone: a non-empty result list shows the
            // list, an empty one shows the empty message.
            if (searchResults.results.size() > 0) {
                fileList.setVisibility(View.VISIBLE);
                noServiceText.setVisibility(View.GONE);
                // setArray does not notify, so the invalidate call is what makes the ListView
                // rebuild its rows.
                adapter.setArray(searchResults.results);
                adapter.notifyDataSetInvalidated();
            } else {
                fileList.setVisibility(View.GONE);
                noServiceText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty message is set before any search runs, so it is ready whenever the result list
        // comes back empty.
        noServiceText.setText(searchResults.emptyMessage);

        //create the adapter object.
        adapter = new SearchResultsAdapter(getActivity(), R.layout.layout_searchfile);
        // Search mode makes the adapter use the search icon pair instead of the share icons.
        adapter.searchMode = true;

        fileList.setAdapter(adapter);
        fileList.setOnItemClickListener(new FileClickListener(this));
        // After the click handlers are set, the search listener is installed, so later completed
        // searches update this fragment's list.
        fileList.setOnItemLongClickListener(new FileLongClickListener(this));

        //create the search result listener
        searchResults.listener = new SearchResultsListener(this);
    }

    /**
     * Returns true and records selectedPosition only for a valid index whose isDirectory flag is
     * true. -1 means nothing is selected, and out-of-range or false-flag items return false.
     */
    @Override
    protected boolean onItemPressed(int selectedItem) {
        //user clicked an item in the list.
        if ((selectedItem != -1) && (selectedItem < searchResults.results.size())) {
            SearchResult item = searchResults.results.get(selectedItem);
            if (item.fileDetails.isDirectory) {
                selectedPosition = selectedItem;
                return true;
            } else {
                return false;
            }
        } else {
            //selected invalid item
            return false;
        }
    }

    /**
     * run the search
     */
    public void search(String filter) {
        //search by keyword
        this.searchResults.searchByDescription(filter);
    }

    /**
     * event called when an item in the list is clicked.
     */
    final void openItem(int selected, View view) {
        // Bounds check: with 3 results, index 5 does nothing.
        if (selected < searchResults.results.size()) {
            final SearchResult searchResult = searchResults.results.get(selected);
            final FileObj item = searchResult.fileDetails;
            // Only items with a false isDirectory flag push a new page. The item's sourcePath
            // becomes the parent description and the result's itemPath becomes the folder to
            // search.
            if (!item.isDirectory) {
                //slide over to the next page
                SearchPageFragment nextPickerPage = new SearchPageFragment(item.sourcePath,
                        searchResult.itemPath);
                rootActivity.showFragment(nextPickerPage, true);
            }
        }
    }

    /**
     * Shows an info dialog for the item at the given index and returns true. An out-of-range index
     * returns false and shows nothing.
     */
    @Override
    protected boolean isDraggable(int selected) {
        //display information about the item.
        if (selected < searchResults.results.size()) {
            TitledInfoDialogFragment dialog = new TitledInfoDialogFragment();
            SearchResult searchResult = searchResults.results.get(selected);
            // A true isDirectory flag gives the title "File Info" and a false flag gives "Folder
            // Info".
            if (searchResult.fileDetails.isDirectory)
                dialog.setTitleDescription("File Info");
            else
                dialog.setTitleDescription("Folder Info");
            //display information...
            final StringBuilder sb = new StringBuilder();
            sb.append("Name: " + searchResult.fileDetails.fileName + "\n");
            // The size line is added only when isDirectory is true.
            if (searchResult.fileDetails.isDirectory)
                sb.append("Size: " + myApp.formatter.formatItemSize(searchResult.fileDetails) + "\n");
            // folderName is shown under the "Cloud Service" label and folderPath under the
            // "Account" label.
            sb.append("Cloud Service: " + searchResult.folderName + "\n");
            sb.append("Account: " + searchResult.folderPath + "\n");
            dialog.setTextDescription(sb.toString());

            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The dialog's transaction is added to the back stack, so Back removes the dialog
            // before leaving the page.
            ft.addToBackStack(null);

            dialog.show(ft, "showInforDialog");
            return true;
        } else
            return false;
    }


}
