/*
 * Sets the activity's isSubscribed when any owned purchase passes either payload check; a failed
 * query, a null list or no match leaves the flag as it was, and nothing here sets it back to
 * false.
 */
package com.ixvimex.Rainbow;

import com.ixvimex.Rainbow.billing.BillingHelper;
import com.ixvimex.Rainbow.billing.Purchase;

import java.util.List;

/**
 * Restores the subscription from the purchases the store says are owned.
 */
class InventoryQueryHandler implements BillingHelper.QueryInventoryListener {
    final rootActivity activity;

    InventoryQueryHandler(rootActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onQueryInventoryFinished(BillingHelper.Result result, List<Purchase> owned) {
        if (result.isFailure() || owned == null) {
            return;
        }
        for (Purchase purchase : owned) {
            // Each purchase is checked, and a match does not stop the loop.
            if (activity.isValidSubscriptionPayload(purchase) || activity.isValidPurchasePayload(purchase)) {
                activity.isSubscribed = true;
            }
        }
    }
}
