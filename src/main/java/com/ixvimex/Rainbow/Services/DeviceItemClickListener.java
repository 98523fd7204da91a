/*
 * Forwards a tap on a row of the PogoPlug selection list to the owning fragment's selectItem with
 * the row position; selectItem then decides whether a device or a service was picked.
 */
package com.ixvimex.Rainbow.Services;

import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final PogoPlugLoginFragment owner;

	DeviceItemClickListener(PogoPlugLoginFragment owner) {

		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.selectItem(position);
	}
}
