package com.ixvimex.Rainbow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.codec.strings.StringCodec;

import com.ixvimex.Rainbow.billing.BillingHelper;
import com.ixvimex.Rainbow.billing.Purchase;

/**
 * A SmartShare upgrade or extension: checks the payload and tells the account screen how many
 * months were bought (the one-month product of startUpgradeFlow, otherwise twelve).
 */
class UpgradePurchaseHandler implements BillingHelper.PurchaseListener {
    final rootActivity activity;

    UpgradePurchaseHandler(rootActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onPurchaseFinished(BillingHelper.Result result, Purchase purchase) {
        if (result.isFailure() || purchase == null || !activity.isValidPurchasePayload(purchase)) {
            return;
        }
        int months = purchase.getSku().equals(StringCodec.decode(-44391501075597L)) ? 1 : 12;
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ShareIsPurchased").putExtra("Period", months));
    }
}
