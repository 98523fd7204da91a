/*
 * Opens a connected service's folder when its row is tapped. The row's section picks a service
 * name, its row picks an entry in that service's result list, and a SearchFragment rooted at "/"
 * with that entry's path is pushed.
 */
package com.ixvimex.Rainbow.basket;

import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.HandleFiles.Search.query.AllServicesSearch;
import com.ixvimex.Rainbow.adapters.AccountListAdapter;

import java.util.ArrayList;
import java.util.List;

class FolderClickListener implements AccountListAdapter.OnRowClickListener {
	final ConnectedServiceFragment fragment;
	FolderClickListener(ConnectedServiceFragment parent) {
		this.fragment = parent;
	}

	@Override
	public void onRowClick(AccountListAdapter.RowPosition pos) {
		int section = pos.getSection();
		int row = pos.getRow();
		try {
			// The cast holds because ConnectedServiceFragment always sets searchResults to an
			// AllServicesSearch; an out-of-range index or a service with no list lands in the
			// catch and is only printed.
			AllServicesSearch allServices = (AllServicesSearch)fragment.searchResults;
			String serviceName = allServices.serviceNames.get(section);
			List<SearchResult> files = new ArrayList<SearchResult>();
			files = allServices.itemsByService.get(serviceName);
			
			SearchResult folderInfo = files.get(row);
			SearchFragment serviceContents = new SearchFragment("/", folderInfo.itemPath);
			fragment.rootActivity.showFragment(serviceContents, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
