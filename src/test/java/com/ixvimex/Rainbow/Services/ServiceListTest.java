/*
 * Checks the rows the services list adapter builds: the service name, the connected or unconnected
 * icon, and the space bar filled from space-usage data. row builds each row fresh through the
 * adapter's getView for a service key, so every check sees the adapter's current data. Accounts
 * are added by calling MegaLogin directly, outside the form. The first test then cycles the
 * activity through pause and resume and calls runStartedSpaceService, which executes the queued
 * space service by hand and advances the clock before rows are read.
 */
package com.ixvimex.Rainbow.Services;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.login.MegaLogin;
import com.ixvimex.Rainbow.genericRootActivity;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.rootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The services list shows each service, its connected mark and a used/total space bar. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {

    /**
     * The controller is kept so a test can drive the activity's lifecycle after setup.
     */
    ActivityController<rootActivity> app;
    genericRootActivity activity;
    ServicesFragment services;

    @Before
    public void start() {
        app = Robolectric.buildActivity(rootActivity.class).setup();
        activity = app.get();
        shadowOf(Looper.getMainLooper()).idle();
        services = (ServicesFragment) activity.firstFragment;
    }

    View row(String key) {
        int position = myApp.getServiceLists().indexOf(key);
        // A null convertView makes the adapter inflate a new row instead of reusing an older one.
        return services.serviceAdapter.getView(position, null, services.servicesListView);
    }

    /** Runs the space service the list started, as the system would. */
    void runStartedSpaceService() {
        Intent started;
        // Drains every queued start request; only intents aimed at GetSpaceUsageService are run,
        // each created and given one start command, and the rest are dropped.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (started.getComponent().getClassName().equals(GetSpaceUsageService.class.getName()))
                Robolectric.buildService(GetSpaceUsageService.class, started).create().startCommand(0, 1);
        // Advancing the main looper's clock three seconds lets work the service posted with a
        // delay run before rows are rebuilt.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    @Test
    public void connectedServiceShowsItsMarkAndSpaceBar() {
        View local = row("local");
        assertEquals("Local", ((TextView) local.findViewById(R.id.serviceDescription)).getText().toString());
        // getCreatedFromResId tells which drawable resource set the icon, so the mark is compared
        // by resource id.
        assertEquals(R.drawable.connected, shadowOf(((ImageView) local.findViewById(R.id.serviceConnectedImage)).getDrawable()).getCreatedFromResId());
        View mega = row("mega");
        assertEquals(R.drawable.unconnected, shadowOf(((ImageView) mega.findViewById(R.id.serviceConnectedImage)).getDrawable()).getCreatedFromResId());
        // A service with no connected account shows no space bar.
        assertEquals(View.GONE, mega.findViewById(R.id.progressLayout).getVisibility());

        MegaLogin login = new MegaLogin();
        login.setName("Photos");
        login.setEmail("photos@example.com");
        login.setPassword("pw");
        login.login();
        shadowOf(Looper.getMainLooper()).idle();
        myApp.getServicesCredentials().get("mega").disconnect();
        // Pausing and resuming the activity lets the list refresh after the new account, before
        // the started services are run.
        app.pause().resume();
        runStartedSpaceService();

        mega = row("mega");
        assertEquals(R.drawable.connected, shadowOf(((ImageView) mega.findViewById(R.id.serviceConnectedImage)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, mega.findViewById(R.id.progressLayout).getVisibility());
        // With the space service run, the MEGA row reads 0Bytes used out of 20GB, and the bar is
        // empty.
        assertEquals("0Bytes / 20GB", ((TextView) mega.findViewById(R.id.progressText)).getText().toString());
        assertEquals(0, ((ProgressBar) mega.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void spaceBarScalesTotalToTheUsedUnit() {
        MegaLogin login = new MegaLogin();
        login.setName("Photos");
        login.setEmail("photos@example.com");
        login.setPassword("pw");
        login.login();
        shadowOf(Looper.getMainLooper()).idle();
        genericCredentialObj account = myApp.getServicesCredentials().get("mega").getList().get(0);
        // The row reads syncTime as used bytes and expiryTime as total bytes: 5 × 1024 = 5120
        // bytes is 5KB, and 3 × 1024³ bytes is 3GB.
        account.syncTime = 5L * 1024;
        account.expiryTime = 3L * 1024 * 1024 * 1024;
        myApp.getServicesCredentials().get("mega").disconnect();

        // No lifecycle cycle or space service runs here, so the row shows the values set on the
        // account just above.
        View mega = row("mega");
        assertEquals("5KB / 3GB", ((TextView) mega.findViewById(R.id.progressText)).getText().toString());
        ProgressBar bar = (ProgressBar) mega.findViewById(R.id.progressBar);
        // The bar counts in the used value's unit: 5120 bytes is in KB, so progress is 5 and the
        // max is 3 × 1024 × 1024 = 3145728 KB.
        assertEquals(5, bar.getProgress());
        assertEquals(3 * 1024 * 1024, bar.getMax());
    }
}
