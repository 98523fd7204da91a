/*
 * Exercises the main activity shell: start-up state, tab switching and the drawer, the top-bar
 * buttons, in-app purchase handling and analytics logging. Each test starts the app with
 * Launcher.start and drives it with Launcher.step commands, either "tap:" plus a view id name or
 * "back". Launcher.settle lets queued work finish before the checks. A receiver collects purchase
 * broadcasts from the local broadcast manager in arrival order, so tests can see which purchases
 * were announced and with what period. PaidHelper replaces the activity's billing helper so that
 * every purchase finishes as paid with a chosen payload.
 */
package com.ixvimex.Rainbow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixvimex.Rainbow.billing.BillingHelper;
import com.ixvimex.Rainbow.billing.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.codec.strings.StringCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    rootActivity activity;
    /**
     * Filled in arrival order by the receiver registered in start; the index checks in
     * paidPurchasesAreCheckedAndAnnounced depend on that order.
     */
    final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void start() throws Exception {
        activity = (rootActivity) Launcher.start();
        // Registered with LocalBroadcastManager, so only local broadcasts for the three purchase
        // actions reach it.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("SubIsPurchased");
        filter.addAction("ShareIsPurchased");
        filter.addAction("SmartIsPurchased");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    /** The store answers paid: every flow ends in a purchase carrying the given payload. */
    static class PaidHelper extends BillingHelper {
        /**
         * The payload every purchase carries; the tests show it decides whether the activity
         * accepts a paid purchase.
         */
        final String payload;

        PaidHelper(Activity activity, String payload) {
            super(activity, "");
            this.payload = payload;
        }

        @Override
        public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String p) {
            // Answers at once with RESULT_OK and a Purchase for the requested sku, without any
            // store screen; the p argument is ignored.
            listener.onPurchaseFinished(new Result(RESULT_OK, "ok"), new Purchase(sku, payload));
        }
    }

    @Test
    public void startShowsTheMainScreenOnTheFirstTab() {
        // Start registers the activity with myApp, selects the first tab and puts firstFragment in
        // the container.
        assertSame(activity, myApp.getrActivity());
        assertEquals(genericRootActivity.Tab.FIRST, activity.currentTab);
        assertSame(activity.firstFragment, activity.fragmentManager.findFragmentById(R.id.fragment_container));
        assertNotNull(activity.findViewById(R.id.drawerLayout));
        assertEquals("Rainbow", ((android.widget.TextView) activity.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void tabsSwitchScreensAndTheMenuTogglesTheDrawer() throws Exception {
        // menuButton opens the drawer, and choosing a tab closes it again.
        Launcher.step("tap:menuButton");
        assertTrue(activity.drawerOpen);
        Launcher.step("tap:tabShare");
        assertFalse(activity.drawerOpen);
        assertEquals(genericRootActivity.Tab.SHARE, activity.currentTab);
        assertSame(activity.shareFragment, activity.fragmentManager.findFragmentById(R.id.fragment_container));
        // The Share tab recolours the top bar away from topBarColor and shows the search bar and
        // the action button.
        assertNotEquals(activity.getResources().getColor(R.color.topBarColor), ((ColorDrawable) activity.topBar.getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.searchBar.getVisibility());
        assertTrue(activity.showActionButton);
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabMore");
        // The More tab is Tab.THIRD, and it hides the search bar.
        assertEquals(genericRootActivity.Tab.THIRD, activity.currentTab);
        assertEquals(View.GONE, activity.searchBar.getVisibility());
        Launcher.step("tap:menuButton");
        // Back with the drawer open closes the drawer and does not finish the activity.
        Launcher.step("back");
        assertFalse(activity.drawerOpen);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void barButtonsCallTheCurrentScreen() throws Exception {
        // helpButton shows a dialog whose text is the current screen's getHelp(); the cast expects
        // the first tab's fragment to be a BaseBrowseFragment.
        Launcher.step("tap:helpButton");
        android.widget.TextView text = (android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText);
        assertEquals(((com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment) activity.firstFragment).getHelp(), text.getText().toString());
        Launcher.step("tap:closeDialogBtn");
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabShare");
        assertEquals(View.VISIBLE, activity.actionButton.getVisibility());
        // With an empty basket, the Share screen's action button only shows a toast asking for
        // items.
        Launcher.step("tap:actionButton");
        assertEquals("Please add some items to the basket first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShareTabsGoButtonShowsOnlyOnItsScreens() throws Exception {
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabShare");
        assertEquals(View.VISIBLE, activity.actionButton.getVisibility());
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabMore");
        assertEquals(View.GONE, activity.actionButton.getVisibility());
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabLocal");
        assertEquals(View.GONE, activity.actionButton.getVisibility());
        // The Local tab hides the go button and shows rightTabButton; going back to Share swaps
        // them again.
        assertEquals(View.VISIBLE, activity.rightTabButton.getVisibility());
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabShare");
        assertEquals(View.VISIBLE, activity.actionButton.getVisibility());
        assertEquals(View.GONE, activity.rightTabButton.getVisibility());
    }

    @Test
    public void purchasesEndUnpaidWithTheStoreStandIn() throws Exception {
        // The default billing helper is ready, but none of its three flows yields a paid purchase,
        // so nothing is subscribed or broadcast.
        assertTrue(activity.billingReady);
        activity.purchaseSubscription(6);
        activity.startUpgradeFlow(1);
        activity.showGiftFlow(12);
        Launcher.settle(100);
        assertFalse(activity.isSubscribed);
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void paidPurchasesAreCheckedAndAnnounced() throws Exception {
        // A paid answer with a payload that doesn't match is refused: no subscription and no
        // broadcast.
        activity.billingHelper = new PaidHelper(activity, "forged");
        activity.purchaseSubscription(1);
        Launcher.settle(100);
        assertFalse(activity.isSubscribed);
        assertTrue(broadcasts.isEmpty());

        // With the expected payload each flow is accepted in call order: the subscription sets
        // isSubscribed and sends SubIsPurchased, the upgrade sends ShareIsPurchased with Period 1,
        // and the gift sends SmartIsPurchased with Period 12.
        activity.billingHelper = new PaidHelper(activity, StringCodec.decode(-41316304491661L));
        activity.purchaseSubscription(1);
        activity.startUpgradeFlow(1);
        activity.showGiftFlow(12);
        Launcher.settle(100);
        assertTrue(activity.isSubscribed);
        assertEquals("SubIsPurchased", broadcasts.get(0).getAction());
        assertEquals("ShareIsPurchased", broadcasts.get(1).getAction());
        assertEquals(1, broadcasts.get(1).getIntExtra("Period", 0));
        assertEquals("SmartIsPurchased", broadcasts.get(2).getAction());
        assertEquals(12, broadcasts.get(2).getIntExtra("Period", 0));
    }

    @Test
    public void analyticsSessionsAndEventsAreReported() {
        // Starting the subscription flow, then building and stopping a second root activity,
        // produces the session and event lines read back below.
        activity.startSubscriptionFlow();
        org.robolectric.Robolectric.buildActivity(rootActivity.class).setup().stop();
        List<String> logged = new ArrayList<>();
        // Only messages under the analytics agent's log tag are gathered, and each must match a
        // whole expected line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) logged.add(item.msg);
        assertTrue(logged.contains("session start: rootActivity"));
        assertTrue(logged.contains("session end: rootActivity"));
        assertTrue(logged.contains("event: " + StringCodec.decode(-45168890156173L)));
        assertTrue(logged.contains("event: " + StringCodec.decode(-45147415319693L)));
    }
}
