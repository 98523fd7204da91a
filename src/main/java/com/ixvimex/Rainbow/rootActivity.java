/*
 * Main activity that adds in-app billing and analytics sessions to genericRootActivity's tab UI.
 * onCreate builds a BillingHelper from a key assembled from decoded strings, clears billingReady
 * and starts the helper's setup with a BillingSetupHandler. The purchase, upgrade, gift and
 * subscription entry points check billingReady and show a toast instead of launching a flow while
 * it is false. Flow results return through onActivityResult, which offers them to the helper
 * first. onDestroy disposes the helper and nulls it, and onActivityResult checks for that.
 */
package com.ixvimex.Rainbow;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.codec.strings.StringCodec;

import com.flurry.android.FlurryAgent;
import com.ixvimex.Rainbow.billing.BillingHelper;
import com.ixvimex.Rainbow.billing.Purchase;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;

public class rootActivity extends genericRootActivity {

    static final String TAG =   StringCodec.decode(-45692876166285L);

    private LinearLayout linearLayout;

    static final String keyR = StringCodec.decode(-45757300675725L);
    static final String keyS = StringCodec.decode(-45838905054349L);
    static final String keyT = StringCodec.decode(-45933394334861L);
    static final String keyU = StringCodec.decode(-46105193026701L);
    static final String keyV = StringCodec.decode(-46281286685837L);
    static final String keyW = StringCodec.decode(-46448790410381L);
    static final String keyX = StringCodec.decode(-46629179036813L);
    static final String keyY = StringCodec.decode(-46805272695949L);
    static final String keyZ = StringCodec.decode(-47007136158861L);

    // The billing helper
    BillingHelper billingHelper;

    // Is billing ready for use?
    boolean billingReady;

    /**
     * Public flag cleared in onCreate; it is separate from debugEnabled, which restoreDebugFlag
     * sets.
     */
    public boolean debugFlag;

    /**
     * A progress dialog created in onCreate and given its description text there.
     */
    private ProgressDialogFragment infoPanel;


    // Restores the debug flag from shared preferences
    final void restoreDebugFlag() {
        // Reads a boolean from a preferences file opened in mode 0, with false as the default.
        boolean enabled = myApp.getAppContext().getSharedPreferences(StringCodec.decode(-45198954927245L), 0).getBoolean(StringCodec.decode(-45263379436685L), false);
        // Only a stored true is copied, so a stored false never clears a debugEnabled that is
        // already true.
        if (enabled) debugEnabled = enabled;
    }

    /**
     * Each listener is created with this activity during construction, before onCreate, so every
     * launch below passes the same instance.
     */
    BillingHelper.QueryInventoryListener inventoryListener = new InventoryQueryHandler(this);
    BillingHelper.PurchaseListener subscribeListener = new SubscriptionPurchaseHandler(this);
    BillingHelper.PurchaseListener buyListener = new BuyPurchaseHandler(this);
    BillingHelper.PurchaseListener giftListener = new GiftPurchaseHandler(this);
    BillingHelper.PurchaseListener upgradeListener = new UpgradePurchaseHandler(this);

    /**
     * Supplies the tail of the billing key that onCreate builds.
     */
    private String getPayloadPrefix() {
        return StringCodec.decode(-38949777511565L);
    }

    /**
     * Accepts a purchase only when its developer payload equals one of three fixed strings.
     */
    boolean isValidPurchasePayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        return payload.equals(StringCodec.decode(-41316304491661L)) || payload.equals(StringCodec.decode(-41488103183501L)) || payload.equals(StringCodec.decode(-41655606908045L));
    }

    /**
     * Accepts a subscription only when its payload equals one of two fixed strings.
     */
    boolean isValidSubscriptionPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        return payload.equals(StringCodec.decode(-41140210832525L)) || payload.equals(StringCodec.decode(-41221815211149L));
    }

    @Override
    public void startUpgradeFlow(int i) {
        if (!billingReady) {
            showToast(StringCodec.decode(-44228292318349L));
        } else {
            fragmentManager.beginTransaction().addToBackStack(null);
            if (i == 1) {
                billingHelper.launchPurchaseFlow(this, StringCodec.decode(-44391501075597L), 10101, upgradeListener, StringCodec.decode(-44593364538509L));
            } else {
                billingHelper.launchPurchaseFlow(this, StringCodec.decode(-44795228001421L), 10101, upgradeListener, StringCodec.decode(-44971321660557L));
            }
        }
    }

    @Override
    public void startPurchaseFlow(int i) {

        if (!billingReady) {
            showToast(StringCodec.decode(-42158118081677L));
        } else {
            fragmentManager.beginTransaction().addToBackStack(null);
            // An i of 1 or 6 picks a specific product; any other value, e.g. 3, gets the third
            // product.
            if (i == 1) {
                billingHelper.launchPurchaseFlow(this, StringCodec.decode(-42321326838925L), 10101,
                        buyListener, StringCodec.decode(-42493125530765L));
            } else if (i == 6) {
                billingHelper.launchPurchaseFlow(this, StringCodec.decode(-42664924222605L), 10101,
                        buyListener, StringCodec.decode(-42841017881741L));
            } else {
                billingHelper.launchPurchaseFlow(this, StringCodec.decode(-43017111540877L), 10101,
                        buyListener, StringCodec.decode(-43184615265421L));
            }
        }
    }

    @Override
    public void showGiftFlow(int i) {

        if (!billingReady) {
            showToast(StringCodec.decode(-43352118989965L));
        } else {

            fragmentManager.beginTransaction().addToBackStack(null);
            if (i == 1) {
                billingHelper.launchPurchaseFlow(this, StringCodec.decode(-43515327747213L), 10101,
                        giftListener, StringCodec.decode(-43695716373645L));
            } else {
                billingHelper.launchPurchaseFlow(this, StringCodec.decode(-43876105000077L), 10101,
                        giftListener, StringCodec.decode(-44052198659213L));
            }
        }
    }

    @Override
    public void startSubscriptionFlow() {
        // The superclass version runs first, even when billing is not ready.
        super.startSubscriptionFlow();

        if (!billingReady) {
            showToast(StringCodec.decode(-41831700567181L));
        } else {
            fragmentManager.beginTransaction().addToBackStack(null);
            // Subscriptions use request code 10001 rather than the 10101 used by the other flows.
            billingHelper.launchSubscriptionFlow(this, StringCodec.decode(-41994909324429L), 10001, subscribeListener, StringCodec.decode(-42076513703053L));
        }
    }

    @Override
    public void reportAnalyticsEvent() {
        // Records one fixed analytics event name; the secondary method below records another.
        FlurryAgent.logEvent(StringCodec.decode(-45168890156173L));
    }

    @Override
    public void reportSecondaryAnalyticsEvent() {
        FlurryAgent.logEvent(StringCodec.decode(-45147415319693L));
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        Log.d(StringCodec.decode(-40757958743181L), StringCodec.decode(-40822383252621L) + i + StringCodec.decode(-40899692663949L) + i2 + StringCodec.decode(-40908282598541L) + intent);
        // After onDestroy the helper is null, so results arriving then are dropped without
        // reaching the superclass.
        if (this.billingHelper == null) {
            return;
        }
        // The helper sees each result first, and only results it does not claim are passed to the
        // superclass.
        if (!this.billingHelper.handleActivityResult(i, i2, intent)) {
            super.onActivityResult(i, i2, intent);
        } else {
            Log.d(StringCodec.decode(-40916872533133L), StringCodec.decode(-40981297042573L));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Cleared on each creation, before any billing setup starts.
        initialized = false;
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        String suffix = StringCodec.decode(-38258287776909L);

        prefix = StringCodec.decode(-38374251893901L) + suffix;

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        new LinearLayout.LayoutParams(-2, -2).gravity = 17;
        // Registers this activity with the application object so other code can reach it.
        myApp.setrActivity(this);
        String helperKey = StringCodec.decode(-38571820389517L) + getPayloadPrefix();
        this.billingHelper = new BillingHelper(this, helperKey);
        this.billingHelper.setDebugLogging(true);
        billingReady = false;
        debugFlag = false;

        infoPanel = new ProgressDialogFragment();
        infoPanel.setTextDescription(StringCodec.decode(-38601885160589L));


        Log.d(StringCodec.decode(-38816633525389L), StringCodec.decode(-38881058034829L));

        // startSetup is wrapped so that an exception it throws is printed and onCreate still
        // reaches restoreDebugFlag.
        if(this.billingHelper != null) { try {
                this.billingHelper.startSetup(new BillingSetupHandler(this));
            } catch (Exception e) { e.printStackTrace(); }}
        restoreDebugFlag();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d( StringCodec.decode(-40611929855117L), StringCodec.decode(-40676354364557L));
        if (this.billingHelper != null) {
            this.billingHelper.dispose();
            // Nulling the helper makes later onActivityResult calls return early instead of using
            // a disposed helper.
            this.billingHelper = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session opens in onStart and closes in onStop, before super.onStop, so
        // each session covers one visible period of the activity.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();

    }


}
