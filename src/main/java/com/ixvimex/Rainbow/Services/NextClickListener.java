/*
 * Passes a click on its view to the owning login fragment's onNextClicked, whichever view it was.
 */
package com.ixvimex.Rainbow.Services;

import android.view.View;

 class NextClickListener implements View.OnClickListener {
	
	final ServiceLoginFragment owner;
	
	NextClickListener(ServiceLoginFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.onNextClicked();
	}
}
