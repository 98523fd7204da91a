/*
 * Receives the basket adapter's per-row actions and applies them to the transfer queue held by the
 * fragment. Each handler reads the account ID and row from the tag and looks up that account's
 * list in the basket's organized map. It acts only when that list exists and the row is below its
 * size, so a stale tag does nothing. Delete and copy change the file's transfer action and redraw.
 * Remove edits the map itself, then refreshes the adapter, the panel and the count label.
 */
package com.ixvimex.Rainbow.filesearch;

import android.view.View;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.adapters.GroupedFilesAdapter;

import java.util.ArrayList;

class BasketCallback implements GroupedFilesAdapter.BasketActionListener {
    /**
     * Fragment whose basket, adapter and views every handler reads and updates.
     */
    final SearchFragment fragment;

    BasketCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.ixvimex.Rainbow.filesearch.adapters.GroupedFilesAdapter.BasketActionListener
    public void onDelete(GroupedFilesAdapter.AccountTag tag) {
        String accountID = tag.getAccountID();
        int row = tag.getRow();
        ArrayList<SearchResult> files = this.fragment.basket.getOrganizedDic().get(accountID);
        if (files != null && row < files.size()) {
            // Only the action flag changes and the list keeps its shape, so a redraw is enough.
            files.get(row).fileDetails.action = FileObj.TransferAction.boDelete;
            this.fragment.basketAdapter.notifyDataSetChanged();
        }
    }

    @Override // com.ixvimex.Rainbow.filesearch.adapters.GroupedFilesAdapter.BasketActionListener
    public void onRemove(GroupedFilesAdapter.AccountTag tag) {
        String accountID = tag.getAccountID();
        int row = tag.getRow();
        ArrayList<SearchResult> files = this.fragment.basket.getOrganizedDic().get(accountID);
        if (files != null && row < files.size()) {
            files.remove(row);
            // Keeps the map free of empty account groups: removing the last file of an account
            // deletes its key.
            if (files.size() > 0) {
                this.fragment.basket.getOrganizedDic().put(accountID, files);
            } else {
                this.fragment.basket.getOrganizedDic().remove(accountID);
            }
            this.fragment.basketAdapter.setData(this.fragment.basket.getOrganizedDic());
            // Example: a basket holding one file in one account ends with an empty map here, so
            // the panel is hidden instead of redrawn.
            if (this.fragment.basket.getOrganizedDic().size() > 0) {
                this.fragment.basketAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this.fragment.rootActivity, "Please add some items to the basket first", Toast.LENGTH_LONG).show();
                this.fragment.basketContents.setVisibility(View.GONE);
            }
            this.fragment.entriesLabel.setText(this.fragment.basket.countFiles() + "");
        }
    }

    @Override // com.ixvimex.Rainbow.filesearch.adapters.GroupedFilesAdapter.BasketActionListener
    public void onCopy(GroupedFilesAdapter.AccountTag tag) {
        String accountID = tag.getAccountID();
        int row = tag.getRow();
        ArrayList<SearchResult> files = this.fragment.basket.getOrganizedDic().get(accountID);
        if (files != null && row < files.size()) {
            files.get(row).fileDetails.action = FileObj.TransferAction.boCopy;
            this.fragment.basketAdapter.notifyDataSetChanged();
        }
    }
}
