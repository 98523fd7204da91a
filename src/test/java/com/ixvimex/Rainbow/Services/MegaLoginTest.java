/*
 * Drives the MEGA login form through the services screen and checks the credential store
 * afterwards. start builds and resumes the root activity and takes its first fragment as the
 * services list. login walks the whole path: it clicks the service's row by its index in myApp's
 * service list, fills name, e-mail and password on the form that opens, and presses save. It
 * drains the main looper after the click and after the save, so fragment changes and the login's
 * result happen before any assertion. Results are read back from myApp's credential map under the
 * "mega" key and from whichever fragment fills the container.
 */
package com.ixvimex.Rainbow.Services;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.megaCredentialObj;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A MEGA account logs in by e-mail and password through the MEGA stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MegaLoginTest {

    genericRootActivity activity;
    ServicesFragment services;

    @Before
    public void start() {
        // setup() runs create, start and resume; idling afterwards runs work posted during
        // start-up before firstFragment is read.
        activity = Robolectric.buildActivity(rootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast holds only while the first tab shows the services list; any other first
        // fragment fails here with ClassCastException.
        services = (ServicesFragment) activity.firstFragment;
    }

    /**
     * Returns whatever fragment fills the container now, so after a transaction it tells which
     * screen is on top.
     */
    android.support.v4.app.Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void login(String name, String email, String password) {
        // The list view's rows follow the order of myApp.getServiceLists(), so the key's index
        // there is the row to click.
        int position = myApp.getServiceLists().indexOf("mega");
        services.servicesListView.performItemClick(null, position, position);
        // Idling lets the click's fragment change commit, so shown() returns the login form and
        // not the services list.
        shadowOf(Looper.getMainLooper()).idle();
        View form = shown().getView();
        ((EditText) form.findViewById(R.id.nameText)).setText(name);
        ((EditText) form.findViewById(R.id.emailText)).setText(email);
        ((EditText) form.findViewById(R.id.passwordText)).setText(password);
        // Save runs the login; the second idle lets its outcome land, either a return to the
        // services list or a toast.
        form.findViewById(R.id.saveDialogLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void megaAccountLogsInAndShowsConnected() {
        login("My Mega", "me@example.com", "secret");

        genericCredentialBO mega = myApp.getServicesCredentials().get("mega");
        // A successful login marks the service connected, stores exactly one account and keeps a
        // non-empty session token on it.
        assertTrue(mega.isConnected());
        assertEquals(1, mega.getList().size());
        megaCredentialObj account = (megaCredentialObj) mega.getConnectedList().get(0);
        assertEquals("My Mega", account.getName());
        assertTrue(account.getmSessionToken().length() > 0);
        assertTrue(shown() instanceof ServicesFragment);
    }

    @Test
    public void incompleteFormOrWrongPasswordAddsNoAccount() {
        // An empty password is rejected before any login; the form stays shown, so back must pop
        // it before the next login call can click a row of the services list.
        login("My Mega", "me@example.com", "");
        assertEquals("Please insert your email, password and name", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof ServiceLoginFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The first login succeeds and returns to the services list, so the second call can reopen
        // the form; its wrong password ends in the network toast and leaves the form up.
        login("My Mega", "me@example.com", "secret");
        login("Again", "me@example.com", "wrong");
        assertEquals("Problem with the network. Please try again in a couple of minutes", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof ServiceLoginFragment);
        genericCredentialBO mega = myApp.getServicesCredentials().get("mega");
        // The failed attempt adds nothing even under another name: only the first account is kept.
        assertEquals(1, mega.getList().size());
        assertEquals("My Mega", mega.getList().get(0).getName());
    }
}
