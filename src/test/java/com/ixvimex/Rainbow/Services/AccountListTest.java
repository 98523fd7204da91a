package com.ixvimex.Rainbow.Services;

import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.login.MegaLogin;
import com.ixvimex.Rainbow.genericRootActivity;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.rootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: a service's accounts are listed, switched off and deleted, but not while a backup uses one. */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {

    genericRootActivity activity;
    ServicesFragment services;
    genericCredentialBO mega;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(rootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        services = (ServicesFragment) activity.firstFragment;
        mega = myApp.getServicesCredentials().get("mega");
        addMegaAccount("Work", "work@example.com");
        addMegaAccount("Home", "home@example.com");
    }

    static void addMegaAccount(String name, String email) {
        MegaLogin login = new MegaLogin();
        login.setName(name);
        login.setEmail(email);
        login.setPassword("pw");
        login.login();
        shadowOf(Looper.getMainLooper()).idle();
    }

    View accountRow(int position) {
        return services.credentialAdapter.getView(position, null, services.credentialListView);
    }

    /** A finger put down on the row and lifted dx pixels further. */
    static void swipe(View row, int dx) {
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
        if (dx != 0)
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200 + dx, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200 + dx, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountsAreListedSwitchedOffAndDeleted() {
        int position = myApp.getServiceLists().indexOf("mega");
        services.servicesListView.getOnItemLongClickListener().onItemLongClick(services.servicesListView, null, position, position);
        assertEquals(View.VISIBLE, services.credentialLayout.getVisibility());
        assertEquals("Work", ((TextView) accountRow(0).findViewById(R.id.credentialDescription)).getText().toString());
        assertEquals("Home", ((TextView) accountRow(1).findViewById(R.id.credentialDescription)).getText().toString());

        swipe(accountRow(0), 0);
        assertFalse(mega.getList().get(0).isConnected());
        assertEquals(R.drawable.unconnected, shadowOf(((ImageView) accountRow(0).findViewById(R.id.credentialConnectedImage)).getDrawable()).getCreatedFromResId());

        String homeId = mega.getList().get(1).getiD();
        ContentValues backup = new ContentValues();
        backup.put("AccountSourceID", "other");
        backup.put("AccountTargetID", homeId);
        myApp.getDb().insert("BackupMain", null, backup);
        View home = accountRow(1);
        swipe(home, -100);
        home.findViewById(R.id.credentialDeleteLayout).performClick();
        assertEquals(2, mega.getList().size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The selected account is used in a backup process"));
        myApp.getDb().delete("BackupMain", null, null);

        View work = accountRow(0);
        swipe(work, 100);
        assertEquals(View.VISIBLE, work.findViewById(R.id.credentialDeleteLayout).getVisibility());
        work.findViewById(R.id.credentialDeleteLayout).performClick();
        assertEquals(1, mega.getList().size());
        assertEquals(homeId, mega.getList().get(0).getiD());
        assertEquals(1, services.credentialAdapter.getCount());

        activity.findViewById(R.id.closeCredentialListBtn).performClick();
        assertEquals(View.INVISIBLE, services.credentialLayout.getVisibility());
        assertTrue(mega.isConnected());
    }
}
