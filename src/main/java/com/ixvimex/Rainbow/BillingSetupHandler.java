/*
 * Turns the store's setup result into billing state: on success with a live helper it sets
 * billingReady and starts the owned-purchases query, whose answer goes to the activity's
 * inventoryListener; otherwise it only logs.
 */
package com.ixvimex.Rainbow;

import android.util.Log;

import com.ixvimex.Rainbow.billing.BillingHelper;

/**
 * Marks billing ready once setup succeeds, then asks for the purchases already owned.
 */
class BillingSetupHandler implements BillingHelper.SetupListener {
    final rootActivity activity;

    BillingSetupHandler(rootActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onSetupFinished(BillingHelper.Result result) {
        if (result.isFailure() || activity.billingHelper == null) {
            Log.d("Billing", "setup failed: " + result.message);
            return;
        }
        activity.billingReady = true;
        activity.billingHelper.queryInventoryAsync(activity.inventoryListener);
    }
}
