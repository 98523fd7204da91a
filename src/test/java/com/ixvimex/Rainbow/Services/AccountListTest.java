/*
 * Robolectric test of the account list the services screen shows for MEGA. start() links Work and
 * Home through Launcher steps before each test. The test opens the list with a long tap, switches
 * Work off with a touch, and tries to delete Home while a BackupMain row names it as target, which
 * is refused. It then deletes Work after a swipe, checking the credential object, the adapter and
 * the row views after each step.
 */
package com.ixvimex.Rainbow.Services;

import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.genericRootActivity;
import com.ixvimex.Rainbow.myApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A service's accounts are listed, switched off and deleted, but not while a backup uses one. */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {

    genericRootActivity activity;
    ServicesFragment services;
    /**
     * The MEGA credential object is fetched once and read after each step, so its list reflects
     * the changes the steps make.
     */
    genericCredentialBO mega;

    @Before
    public void start() throws Exception {
        activity = (genericRootActivity) Launcher.start();
        services = (ServicesFragment) activity.firstFragment;
        mega = myApp.getServicesCredentials().get("mega");
        steps(linkMega("Work"));
        steps(linkMega("Home"));
    }

    /** The steps that link a MEGA account by e-mail and password. */
    static String[] linkMega(String name) {
        // The e-mail's user part is the lower-cased name, so each name gives a separate account.
        return new String[]{"tap:Mega", "type:nameText=" + name, "type:emailText=" + name.toLowerCase() + "@example.com",
                "type:passwordText=pw", "tap:saveDialogLayout"};
    }

    static void steps(String... steps) throws Exception {
        for (String step : steps) Launcher.step(step);
    }

    View accountRow(int position) {
        // getChildAt indexes the list's child views in order, so row 0 is Work and row 1 is Home
        // while both fit on screen.
        return services.credentialListView.getChildAt(position);
    }

    @Test
    public void accountsAreListedSwitchedOffAndDeleted() throws Exception {
        steps("longtap:Mega");
        assertEquals(View.VISIBLE, services.credentialLayout.getVisibility());
        assertEquals("Work", ((TextView) accountRow(0).findViewById(R.id.credentialDescription)).getText().toString());
        assertEquals("Home", ((TextView) accountRow(1).findViewById(R.id.credentialDescription)).getText().toString());

        // a long tap on an account row does nothing
        steps("longtap:Work", "touch:Work");
        // A touch switches Work off: it is no longer connected, and its row shows the unconnected
        // icon.
        assertFalse(mega.getList().get(0).isConnected());
        assertEquals(R.drawable.unconnected, shadowOf(((ImageView) accountRow(0).findViewById(R.id.credentialConnectedImage)).getDrawable()).getCreatedFromResId());

        String homeId = mega.getList().get(1).getiD();
        ContentValues backup = new ContentValues();
        backup.put("AccountSourceID", "other");
        backup.put("AccountTargetID", homeId);
        // A BackupMain row whose target account id is Home's is enough to block deleting Home; the
        // source id does not need to match any account.
        myApp.getDb().insert("BackupMain", null, backup);
        // Swiping left shows Delete, but the deletion is refused with a toast and both accounts
        // stay.
        steps("swipe:Home=-100", "tap:Delete");
        assertEquals(2, mega.getList().size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The selected account is used in a backup process"));

        // A swipe to the right also shows the row's delete layout.
        steps("swipe:Work=100");
        assertEquals(View.VISIBLE, accountRow(0).findViewById(R.id.credentialDeleteLayout).getVisibility());
        steps("tap:Delete");
        assertEquals(1, mega.getList().size());
        assertEquals(homeId, mega.getList().get(0).getiD());
        assertEquals(1, services.credentialAdapter.getCount());

        steps("tap:closeCredentialListBtn");
        assertEquals(View.INVISIBLE, services.credentialLayout.getVisibility());
        // The service still counts as connected, because Home, the remaining account, is
        // connected.
        assertTrue(mega.isConnected());
    }
}
