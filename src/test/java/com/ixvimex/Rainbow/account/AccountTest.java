/*
 * Drives the account forms of a freshly set-up root activity, reached by tapping the menu button,
 * the More tab and the "Account" row. Small helpers look a view up in a showing dialog first and
 * in the activity second, tap it, type into it and pick list rows by their text, and each tap is
 * followed by a settle so posted work can run. Each test checks the toast after every refused
 * submit, then submits valid fields and waits for the request to end. It then asserts that no
 * progress dialog is left, that no email was stored and that the same form is still shown.
 */
package com.ixvimex.Rainbow.account;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.rootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.codec.strings.Codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixvimex.Rainbow.Launcher.settle;

/** The account forms, from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    ActivityController<rootActivity> controller;
    rootActivity activity;

    @Before
    public void start() throws Exception {
        myApp.accountInfo = new com.ixvimex.Rainbow.menu.account.AccountInfo(); // no log-in kept from an earlier test
        // setup() takes the activity through create, start and resume, so its views exist before
        // settle lets the work it posted finish.
        controller = Robolectric.buildActivity(rootActivity.class).setup();
        activity = controller.get();
        settle(300);
    }

    /** Stopped screens let go of their broadcast receivers, which outlive a test otherwise. */
    @After
    public void finish() {
        controller.pause().stop().destroy();
    }


    View view(int id) {
        // If an id is in both a showing dialog and the activity, the dialog's view is used; the
        // activity is searched only when no dialog is showing or the dialog lacks the id.
        View dialog = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().findViewById(id) : null;
        return dialog != null ? dialog : activity.findViewById(id);
    }

    void tap(int id) throws Exception {
        // Each tap is followed by 200 ms of settling, so the toast or screen it causes is in place
        // before the next assertion.
        view(id).performClick();
        settle(200);
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Picks the row with this text in the list shown. */
    void pick(String text) throws Exception {
        // Only rows that are laid out are scanned, through getChildCount, so a row scrolled out of
        // view ends in the "no row" error.
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.moreChoiceText)).getText().toString().equals(text)) {
                // The child index is passed as both position and id, and the short settle lets the
                // chosen screen open.
                list.performItemClick(row, i, i);
                settle(200);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    void openAccount() throws Exception {
        tap(R.id.menuButton);
        tap(R.id.tabMore);
        pick("Account");
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A ProgressDialogFragment still added to the manager means a request has not ended.
     */
    boolean spinning() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ProgressDialogFragment && f.isAdded()) return true;
        return false;
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerRefusesEmptyFieldsAndUnequalPasswordsThenSendsAndFails() throws Exception {
        openAccount();
        pick("Create New Account");
        tap(R.id.loginLayout);
        // Tapping the submit layout with every field empty gives the first refusal; each later
        // step fills one more field and expects the next refusal.
        assertEquals(Codec.decode(-22332549043341L), toast());
        type(R.id.nameEdit, "Ann");
        tap(R.id.loginLayout);
        assertEquals(Codec.decode(-22418448389261L), toast());
        type(R.id.emailEdit, "ann@mail.example");
        type(R.id.passwordEdit, "secret");
        type(R.id.password2Edit, "secreT");
        tap(R.id.loginLayout);
        assertEquals(Codec.decode(-22512937669773L), toast());
        // Two passwords that match but hold only a space still get a refusal of their own.
        type(R.id.passwordEdit, " ");
        type(R.id.password2Edit, " ");
        tap(R.id.loginLayout);
        assertEquals(Codec.decode(-22646081655949L), toast());

        type(R.id.passwordEdit, "secret");
        type(R.id.password2Edit, "secret");
        tap(R.id.loginLayout);
        // 1500 ms of settling gives the request time to fail before the spinner and the stored
        // account are checked.
        settle(1500);
        // The server's address is hidden: the request fails, the spinner stops, no account is kept.
        assertFalse(spinning());
        assertEquals("", myApp.accountInfo.email);
        // The fragment is compared by its simple class name, so the register form must still fill
        // the container.
        assertTrue(shown().getClass().getSimpleName().equals("NewAccountFragment"));
    }

    @Test
    public void logInRefusesEmptyFieldsThenSendsAndFails() throws Exception {
        openAccount();
        pick("Log in");
        tap(R.id.loginLayout);
        // Same pattern as registering: empty email first, then an empty password, each with its
        // own message.
        assertEquals(Codec.decode(-20721936307341L), toast());
        type(R.id.emailEdit, "ann@mail.example");
        tap(R.id.loginLayout);
        assertEquals(Codec.decode(-20816425587853L), toast());
        type(R.id.passwordEdit, "secret");
        tap(R.id.loginLayout);
        settle(1500);
        assertFalse(spinning());
        assertEquals("", myApp.accountInfo.email);
        // The log-in form stays shown after the failed request.
        assertTrue(shown().getClass().getSimpleName().equals("LoginFragment"));
    }
}
