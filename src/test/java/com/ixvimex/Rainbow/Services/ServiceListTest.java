package com.ixvimex.Rainbow.Services;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J5: the services list shows each service, its connected mark and a used/total space bar. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {

    genericRootActivity activity;
    ServicesFragment services;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(rootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        services = (ServicesFragment) activity.firstFragment;
    }

    View row(String key) {
        int position = myApp.getServiceLists().indexOf(key);
        return services.serviceAdapter.getView(position, null, services.servicesListView);
    }

    /** Runs the space service the list started, as the system would. */
    void runStartedSpaceService() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (started.getComponent().getClassName().equals(GetSpaceUsageService.class.getName()))
                Robolectric.buildService(GetSpaceUsageService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    @Test
    public void connectedServiceShowsItsMarkAndSpaceBar() {
        View local = row("local");
        assertEquals("Local", ((TextView) local.findViewById(R.id.serviceDescription)).getText().toString());
        assertEquals(R.drawable.connected, shadowOf(((ImageView) local.findViewById(R.id.serviceConnectedImage)).getDrawable()).getCreatedFromResId());
        View mega = row("mega");
        assertEquals(R.drawable.unconnected, shadowOf(((ImageView) mega.findViewById(R.id.serviceConnectedImage)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, mega.findViewById(R.id.progressLayout).getVisibility());

        MegaLogin login = new MegaLogin();
        login.setName("Photos");
        login.setEmail("photos@example.com");
        login.setPassword("pw");
        login.login();
        shadowOf(Looper.getMainLooper()).idle();
        myApp.getServicesCredentials().get("mega").disconnect();
        services.onPause();
        services.onResume();
        runStartedSpaceService();

        mega = row("mega");
        assertEquals(R.drawable.connected, shadowOf(((ImageView) mega.findViewById(R.id.serviceConnectedImage)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, mega.findViewById(R.id.progressLayout).getVisibility());
        assertEquals("0Bytes / 20GB", ((TextView) mega.findViewById(R.id.progressText)).getText().toString());
        assertEquals(0, ((ProgressBar) mega.findViewById(R.id.progressBar)).getProgress());
    }
}
