/*
 * Click listener for the PogoPlug form's save button that calls the owning fragment's
 * onNextClicked, which checks the fields and starts the login.
 */
package com.ixvimex.Rainbow.Services;

import android.view.View;

class DeviceSaveClickListener implements View.OnClickListener {
    final PogoPlugLoginFragment owner;

    DeviceSaveClickListener(PogoPlugLoginFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.onNextClicked();
    }
}
