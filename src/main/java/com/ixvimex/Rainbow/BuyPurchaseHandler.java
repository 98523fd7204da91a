package com.ixvimex.Rainbow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvimex.Rainbow.billing.BillingHelper;
import com.ixvimex.Rainbow.billing.Purchase;

/**
 * A bought sync subscription (1, 6 or 12 months): checks the payload, marks the user subscribed
 * and tells the sync screens.
 */
class BuyPurchaseHandler implements BillingHelper.PurchaseListener {
    final rootActivity activity;

    BuyPurchaseHandler(rootActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onPurchaseFinished(BillingHelper.Result result, Purchase purchase) {
        if (result.isFailure() || purchase == null || !activity.isValidPurchasePayload(purchase)) {
            return;
        }
        activity.isSubscribed = true;
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("SubIsPurchased"));
    }
}
