/*
 * Each call is answered at once on the caller's thread, so the listener runs before startSetup,
 * queryInventoryAsync or a launch method returns, whereas the store's billing answers later. The
 * constructor ignores its context and key, and handleActivityResult always returns false, so no
 * activity result is ever claimed as a purchase answer.
 */
package com.ixvimex.Rainbow.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the store's in-app billing service, which can't be had here. Setup succeeds, the
 * inventory holds no purchase and every purchase or subscription flow ends unpaid: the listeners
 * are told the user did not buy. The app's own handlers act on these answers.
 */
public class BillingHelper {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    public interface SetupListener {
        void onSetupFinished(Result result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(Result result, List<Purchase> owned);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(Result result, Purchase purchase);
    }

    /** The answer of a billing call. */
    public static class Result {
        public final int code;
        public final String message;

        public Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public boolean isSuccess() {
            return code == RESULT_OK;
        }

        public boolean isFailure() {
            return !isSuccess();
        }
    }

    private boolean debugLogging;

    public BillingHelper(Context context, String base64Key) {
    }

    public void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public void startSetup(SetupListener listener) {
        log("setup");
        listener.onSetupFinished(new Result(RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryListener listener) {
        log("inventory");
        listener.onQueryInventoryFinished(new Result(RESULT_OK, "Inventory refresh successful."), new ArrayList<Purchase>());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) {
        log("purchase " + sku);
        listener.onPurchaseFinished(new Result(RESULT_USER_CANCELED, "Not purchased."), null);
    }

    public void launchSubscriptionFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) {
        log("subscription " + sku);
        listener.onPurchaseFinished(new Result(RESULT_USER_CANCELED, "Not subscribed."), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        return false;
    }

    public void dispose() {
        log("dispose");
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d("BillingHelper", message);
        }
    }
}
