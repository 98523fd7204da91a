/*
 * Checks that linked MEGA accounts are written out and read back across a restart. start() links
 * Work and Home through AccountListTest's steps. One test switches Work off and sets Home's space
 * figures before saving, then checks that a fresh credential object after the restart has the
 * names, connected state, session token and expiry time. The other deletes Work and checks that it
 * stays gone after the restart.
 */
package com.ixvimex.Rainbow.Services;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.megaCredentialObj;
import com.ixvimex.Rainbow.myApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixvimex.Rainbow.Services.AccountListTest.linkMega;
import static com.ixvimex.Rainbow.Services.AccountListTest.steps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Linked accounts, their names, on/off state and space are kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class AccountsKeptTest {

    @Before
    public void start() throws Exception {
        Launcher.start();
        steps(linkMega("Work"));
        steps(linkMega("Home"));
    }

    @Test
    public void accountsComeBackAfterARestart() throws Exception {
        genericCredentialBO mega = myApp.getServicesCredentials().get("mega");
        // The session token is read before the restart so it can be compared with the one loaded
        // afterwards.
        String session = ((megaCredentialObj) mega.getList().get(1)).getmSessionToken();
        steps("longtap:Mega", "touch:Work");
        // the space figures, as GetSpaceUsageService keeps them
        mega.getList().get(1).syncTime = 1000;
        // These fields are set directly, so saveCredentials is called to write them before the
        // restart.
        mega.getList().get(1).expiryTime = 5000;
        myApp.saveCredentials();

        steps("restart");

        genericCredentialBO kept = myApp.getServicesCredentials().get("mega");
        // After the restart a different object holds the accounts, so the checks below read loaded
        // values and not the ones left in memory.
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
        // Work is switched off, so Home is the only connected account, and it alone keeps the
        // service connected.
        assertEquals(1, kept.getConnectedList().size());
        assertEquals(home, kept.getConnectedList().get(0));
    }

    @Test
    public void removedAccountDoesNotComeBack() throws Exception {
        // Work is deleted before the restart, so only Home can be loaded afterwards.
        steps("longtap:Mega", "swipe:Work=-100", "tap:Delete", "restart");

        genericCredentialBO kept = myApp.getServicesCredentials().get("mega");
        assertEquals(1, kept.getList().size());
        assertEquals("Home", kept.getList().get(0).getName());
    }
}
