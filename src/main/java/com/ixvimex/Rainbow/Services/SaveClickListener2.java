package com.ixvimex.Rainbow.Services;

import android.view.View;

 class SaveClickListener2 implements View.OnClickListener {
	
	final ServiceLoginFragment owner;
	
	SaveClickListener2(ServiceLoginFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.onNextClicked();
	}
}
