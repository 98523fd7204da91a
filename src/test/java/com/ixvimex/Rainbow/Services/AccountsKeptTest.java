package com.ixvimex.Rainbow.Services;

import android.os.Looper;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.megaCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.rootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: linked accounts, their names, on/off state and space are kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class AccountsKeptTest {

    @Test
    public void accountsComeBackAfterARestart() {
        Robolectric.buildActivity(rootActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AccountListTest.addMegaAccount("Work", "work@example.com");
        AccountListTest.addMegaAccount("Home", "home@example.com");
        genericCredentialBO mega = myApp.getServicesCredentials().get("mega");
        String session = ((megaCredentialObj) mega.getList().get(1)).getmSessionToken();
        mega.getList().get(0).setConnected(false);
        mega.getList().get(1).syncTime = 1000;
        mega.getList().get(1).expiryTime = 5000;
        myApp.saveCredentials();

        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(rootActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        genericCredentialBO kept = myApp.getServicesCredentials().get("mega");
        assertNotSame(mega, kept);
        assertEquals(2, kept.getList().size());
        genericCredentialObj work = kept.getList().get(0);
        megaCredentialObj home = (megaCredentialObj) kept.getList().get(1);
        assertEquals("Work", work.getName());
        assertFalse(work.isConnected());
        assertEquals("Home", home.getName());
        assertEquals(session, home.getmSessionToken());
        assertEquals(5000, home.expiryTime);
        assertTrue(kept.isConnected());
        assertEquals(1, kept.getConnectedList().size());
        assertEquals(home, kept.getConnectedList().get(0));
    }

    @Test
    public void removedAccountDoesNotComeBack() {
        Robolectric.buildActivity(rootActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AccountListTest.addMegaAccount("Work", "work@example.com");
        AccountListTest.addMegaAccount("Home", "home@example.com");
        myApp.getServicesCredentials().get("mega").getList().remove(0);
        myApp.saveCredentials();

        RuntimeEnvironment.getApplication().onCreate();

        genericCredentialBO kept = myApp.getServicesCredentials().get("mega");
        assertEquals(1, kept.getList().size());
        assertEquals("Home", kept.getList().get(0).getName());
    }
}
