/*
 * Holds the owning rootActivity and, for each finished purchase, uses that activity both for the
 * payload check and to store the result in its isSubscribed field.
 */
package com.ixvimex.Rainbow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvimex.Rainbow.billing.BillingHelper;
import com.ixvimex.Rainbow.billing.Purchase;

/**
 * A store subscription: checks the payload, marks the user subscribed and tells the sync screens.
 */
class SubscriptionPurchaseHandler implements BillingHelper.PurchaseListener {
    final rootActivity activity;

    SubscriptionPurchaseHandler(rootActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onPurchaseFinished(BillingHelper.Result result, Purchase purchase) {
        // A failed result, a missing purchase or a rejected payload returns silently, with no flag
        // change and no broadcast.
        if (result.isFailure() || purchase == null || !activity.isValidSubscriptionPayload(purchase)) {
            return;
        }
        activity.isSubscribed = true;
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("SubIsPurchased"));
    }
}
