/*
 * Runs the account screens against an account saved before the app starts, then checks the info
 * screen, the shared-files list, signing out, upgrade purchases and paid-period broadcasts.
 * KeptAccountApp writes the account as Gson JSON under rainbowDetails / rainbowAccount before
 * myApp.onCreate runs, and the tests expect the app to show it as the logged-in account. start
 * opens the More tab and taps its first row to reach the account info screen, and it registers a
 * receiver that records share and SmartCloud purchase broadcasts. finish tears the activity down.
 * The view helpers look in a showing dialog first, and tap settles after each click.
 */
package com.ixvimex.Rainbow.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.menu.account.AccountInfo;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.ResponseListener;
import com.ixvimex.Rainbow.rootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.codec.strings.StringCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixvimex.Rainbow.Launcher.settle;

/** The Rainbow account's jobs with an account kept from an earlier run: account info, shared files, log-out, upgrades. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountInfoTest.KeptAccountApp.class)
public class AccountInfoTest {

    static final long MB = 1024 * 1024;
    /**
     * End dates far in the future keep the kept share and SmartCloud unexpired; the screens show
     * them through myApp.formatter.
     */
    static final Date SHARE_END = date(2040, 1, 1);
    static final Date CLOUD_END = date(2041, 6, 1);

    /** The app as it starts when an earlier run kept a log-in. */
    public static class KeptAccountApp extends myApp {
        @Override
        public void onCreate() {
            // The kept share is enlarged: 200 MB total over a 100 MB original with 50 MB used,
            // which the info screen shows as 200.0 MB and 25.00% (50.0 MB), since 50 / 200 = 25%.
            AccountInfo kept = new AccountInfo();
            kept.id = 7;
            kept.email = "ann@mail.example";
            kept.shareInfo.totalSize = 200 * MB;
            kept.shareInfo.originalTotalSize = 100 * MB;
            kept.shareInfo.usedSize = 50 * MB;
            kept.shareInfo.expirationDate = SHARE_END;
            kept.smartInfo.loaded = true;
            kept.smartInfo.active = false;
            kept.smartInfo.expirationDate = CLOUD_END;
            // commit writes synchronously, so the entry is stored before super.onCreate runs.
            getSharedPreferences("rainbowDetails", MODE_PRIVATE).edit().putString("rainbowAccount", new Gson().toJson(kept)).commit();
            super.onCreate();
        }
    }

    static Date date(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, so the result is midnight with no leftover milliseconds and
        // equal inputs give equal Dates; Calendar months count from zero, hence m - 1.
        c.clear();
        c.set(y, m - 1, d);
        return c.getTime();
    }

    ActivityController<rootActivity> controller;
    rootActivity activity;
    final List<Intent> purchases = new ArrayList<>();

    @Before
    public void start() throws Exception {
        controller = Robolectric.buildActivity(rootActivity.class).setup();
        activity = controller.get();
        // Lets start-up work finish before the receiver is registered and the menu is driven.
        settle(300);
        IntentFilter filter = new IntentFilter("ShareIsPurchased");
        filter.addAction("SmartIsPurchased");
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                purchases.add(intent);
            }
        }, filter);
        // Opening the drawer, choosing More and tapping the first row of its list lands on the
        // account info screen, so this path depends on that list's row order.
        activity.findViewById(R.id.menuButton).performClick();
        activity.findViewById(R.id.tabMore).performClick();
        settle(200);
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle(300);
    }

    /** Stopped screens let go of their broadcast receivers, which outlive a test otherwise. */
    @After
    public void finish() {
        controller.pause().stop().destroy();
    }


    View view(int id) {
        // Ids are looked up in the latest dialog only while it is showing; a dismissed dialog, or
        // an id it lacks, falls back to the activity's views.
        View dialog = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().findViewById(id) : null;
        return dialog != null ? dialog : activity.findViewById(id);
    }

    void tap(int id) throws Exception {
        view(id).performClick();
        settle(300);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    boolean spinning() {
        // True while any added fragment is a ProgressDialogFragment, that is while a progress
        // dialog is up.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ProgressDialogFragment && f.isAdded()) return true;
        return false;
    }

    @Test
    public void keptAccountShowsItsInfoAndSharedFilesAndLogsOut() throws Exception {
        assertEquals("AccountInfoFragment", shown().getClass().getSimpleName());
        assertEquals("ann@mail.example", text(R.id.emailTextView));
        assertEquals("200.0 MB", text(R.id.totalSpaceTextView));
        assertEquals("25.00% (50.0 MB)", text(R.id.usedTextView));
        assertEquals(myApp.formatter.formatDate(SHARE_END), text(R.id.expSmartShareTextView));
        assertEquals(myApp.formatter.formatDate(CLOUD_END), text(R.id.expSmartCloudTextView));

        // The extra settle lets the shared-files request finish before the list state is read.
        tap(R.id.accountDetailLayout);
        settle(1500);
        // The shared-files server is hidden: the list ends empty, with no spinner left.
        assertEquals("SharedFileFragment", shown().getClass().getSimpleName());
        assertEquals(View.VISIBLE, view(R.id.noDataTextView).getVisibility());
        assertEquals(View.GONE, view(R.id.waitProgressbar).getVisibility());

        activity.onBackPressed();
        settle(300);
        // Sign-out returns to the account menu and blanks the email both in memory and in the
        // saved preferences entry.
        tap(R.id.signOutLayout);
        assertEquals("AccountMenuFragment", shown().getClass().getSimpleName());
        assertEquals("", myApp.accountInfo.email);
        assertEquals("", new Gson().fromJson(activity.getSharedPreferences("rainbowDetails", 0).getString("rainbowAccount", null), AccountInfo.class).email);
    }

    @Test
    public void aSharedFilesAnswerWithoutItsListEndsEmptyNotInACrash() throws Exception {
        tap(R.id.accountDetailLayout);
        settle(1500);
        Fragment files = shown();
        // FileListResponseHandler is not accessible from this package, so reflection builds it; an
        // inner class's constructor takes its outer object first, hence the shown fragment's class
        // and instance.
        java.lang.reflect.Constructor<?> c = Class.forName("com.ixvimex.Rainbow.account.info.FileListResponseHandler").getDeclaredConstructor(files.getClass());
        c.setAccessible(true);
        // no status reads as 0, success, and the answer holds no file list
        ((ResponseListener) c.newInstance(files)).onSuccess(200, "{}".getBytes(), null);
        assertEquals(View.VISIBLE, view(R.id.noDataTextView).getVisibility());
        assertEquals(View.GONE, view(R.id.listview).getVisibility());
    }

    @Test
    public void upgradesStartAPurchaseThatEndsUnpaid() throws Exception {
        // Clearing the log first means the purchase lines found below come only from these taps.
        ShadowLog.clear();
        // Each upgrade row opens a dialog naming its service, and a period button in it starts a
        // purchase that BillingHelper logs as "purchase" followed by an identifier.
        tap(R.id.updateLayout);
        assertEquals("Extend the SmartShare service", text(R.id.dialogText));
        tap(R.id.sub1month);
        tap(R.id.updateSmartCloudLayout);
        assertEquals("Extend the SmartCloud service", text(R.id.dialogText));
        tap(R.id.sub1year);

        List<String> billing = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingHelper")) billing.add(item.msg);
        assertTrue(billing.contains("purchase " + StringCodec.decode(-44391501075597L)));
        assertTrue(billing.contains("purchase " + StringCodec.decode(-43876105000077L)));
        // Neither purchase is paid, so nothing is broadcast and both end dates stay as kept.
        assertTrue(purchases.isEmpty());
        assertEquals(SHARE_END, myApp.accountInfo.shareInfo.expirationDate);
        assertEquals(CLOUD_END, myApp.accountInfo.smartInfo.expirationDate);
    }

    @Test
    public void aPaidPeriodExtendsTheServiceOnScreen() throws Exception {
        // A ShareIsPurchased broadcast with Period 12 moves the shown share end 12 calendar months
        // past SHARE_END and shows the thank-you toast.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ShareIsPurchased").putExtra("Period", 12));
        settle(300);
        assertEquals("Your account is updated. Thank you", ShadowToast.getTextOfLatestToast());
        Calendar end = Calendar.getInstance();
        end.setTime(SHARE_END);
        end.add(Calendar.MONTH, 12);
        assertEquals(myApp.formatter.formatDate(end.getTime()), text(R.id.expSmartShareTextView));

        // SmartIsPurchased with Period 1 moves the SmartCloud end one month past CLOUD_END, and
        // active stays false.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("SmartIsPurchased").putExtra("Period", 1));
        settle(300);
        end.setTime(CLOUD_END);
        end.add(Calendar.MONTH, 1);
        assertEquals(myApp.formatter.formatDate(end.getTime()), text(R.id.expSmartCloudTextView));
        assertFalse(myApp.accountInfo.smartInfo.active);
    }
}
