/*
 * Reruns the fragment's search, then shows either the service list or the empty-state label
 * depending on whether any service returned entries. It must run after onViewCreated, since the
 * list, label and adapter are created there.
 */
package com.ixvimex.Rainbow.basket;

import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Search.query.AllServicesSearch;

class RefreshResultsTask implements Runnable{
	final ConnectedServiceFragment fragment;
	RefreshResultsTask(ConnectedServiceFragment parent) {
		this.fragment = parent;
	}
	
	@Override
	public void run() {
		fragment.searchResults.runSearch();

		AllServicesSearch allServices = (AllServicesSearch)fragment.searchResults;
		int servicesCount = allServices.itemsByService.size();
		if (servicesCount > 0) {
			fragment.fileList.setVisibility(View.VISIBLE);
			fragment.noServiceLabel.setVisibility(View.GONE);
			// Service names are passed with the map so the adapter can map each section to its
			// service.
			fragment.serviceAdapter.setData(allServices.itemsByService, allServices.serviceNames);
			fragment.serviceAdapter.notifyDataSetInvalidated();
		} else {
			fragment.fileList.setVisibility(View.GONE);
			fragment.noServiceLabel.setVisibility(View.VISIBLE);
		}
	}
}
