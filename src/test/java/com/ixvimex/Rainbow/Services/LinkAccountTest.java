/*
 * Tests the account-linking flows from the services list while the device is offline. offline()
 * clears the active network before each launch. The Dropbox test then drives the web view's client
 * by hand through page finished and the redirect, and the Pogoplug test logs in. Each checks the
 * network toasts, that no credential was saved, which fragment is shown and that no progress
 * dialog is left. The SmartCloud test runs under KeptAccountApp, links a MEGA account, runs its
 * space service and checks that only that account is offered and kept.
 */
package com.ixvimex.Rainbow.Services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.smartCloudCredentialObj;
import com.ixvimex.Rainbow.account.AccountInfoTest;
import com.ixvimex.Rainbow.myApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Linking accounts from the services list. There is no network here: the system is
 * marked offline, the app checks that before any connection and ends in its failure path.
 * OAuth1 (through Scribe) is linked against the stand-in hosts in cloud/providers/OAuth1ProvidersTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkAccountTest {

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's network check finds nothing and takes its offline
        // path.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static Fragment shown() {
        // Returns the fragment now in fragment_container, so tests can check which screen the flow
        // ended on.
        return ((android.support.v4.app.FragmentActivity) Launcher.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Dropbox is named, authorized in the web view; offline the code exchange fails and saves nothing. */
    @Test
    public void oauth2CodeExchangeOfflineSavesNoAccount() throws Exception {
        offline();
        Launcher.start();
        Launcher.step("tap:Dropbox");
        Launcher.step("type:nameText=Work");
        Launcher.step("tap:saveDialogLayout");
        WebView web = (WebView) Launcher.find("webView");
        // Naming the account opens the web view on the Dropbox OAuth2 authorization page asking
        // for a code response.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.dropbox.com/oauth2/authorize?response_type=code"));

        // Robolectric's web view loads no page, so its client is given the page-finished call by
        // hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Launcher.settle(300);
        // The client claims the redirect that carries the code, which starts the code exchange;
        // the settle lets that work run, and offline it fails.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://redirect.example?code=abc123&state=x"));
        Launcher.settle(300);

        assertTrue(ShadowToast.showedToast("Please check your network!"));
        assertTrue(ShadowToast.showedToast("No Network! Please check your network settings and try again!"));
        assertEquals(0, myApp.getServicesCredentials().get("dropBox").getList().size());
        assertTrue(shown() instanceof CredentialRequest);
        // The flow stays on CredentialRequest, and the progress dialog it showed has been removed.
        assertNull(shown().getFragmentManager().findFragmentByTag("progressdialog"));
    }

    /** A Pogoplug log-in offline stops before connecting, with its message, and saves nothing. */
    @Test
    public void pogoplugLoginOfflineSavesNoAccount() throws Exception {
        offline();
        Launcher.start();
        Launcher.step("tap:Pogoplug");
        Launcher.step("type:nameText=Plug");
        Launcher.step("type:emailText=me@example.com");
        Launcher.step("type:passwordText=secret");
        Launcher.step("tap:Login");

        // The login stops at the network check, before connecting, so no account is saved and the
        // login fragment stays.
        assertTrue(ShadowToast.showedToast("No Network! Please check your network settings and try again!"));
        assertEquals(0, myApp.getServicesCredentials().get("pogoPlug").getList().size());
        assertTrue(shown() instanceof PogoPlugLoginFragment);
        assertNull(shown().getFragmentManager().findFragmentByTag("progressdialog"));
    }

    /** With a kept Rainbow account, SmartCloud offers the connected accounts but Local, and keeps the chosen ones. */
    @Test
    @Config(application = AccountInfoTest.KeptAccountApp.class)
    public void smartCloudCombinesTheChosenAccounts() throws Exception {
        offline();
        Launcher.start();
        Launcher.step("tap:Mega");
        Launcher.step("type:nameText=Work");
        Launcher.step("type:emailText=work@example.com");
        Launcher.step("type:passwordText=pw");
        Launcher.step("tap:saveDialogLayout");
        Intent started;
        // Each started GetSpaceUsageService is run as the system would run it, filling in the new
        // account's space figures before SmartCloud reads them.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (started.getComponent().getClassName().equals(GetSpaceUsageService.class.getName()))
                Robolectric.buildService(GetSpaceUsageService.class, started).create().startCommand(0, 1);
        Launcher.settle(1000);
        Launcher.step("tap:SmartCloud");

        ListView list = (ListView) Launcher.find("smartCloudList");
        // Only the connected MEGA account is offered; Local is connected too, as the last check
        // shows, yet it is not in the list.
        assertEquals(1, list.getCount());
        assertEquals("Mega: Work", list.getItemAtPosition(0));
        Launcher.step("tap:Mega: Work");
        Launcher.step("tap:Save");

        genericCredentialBO smartCloud = myApp.getServicesCredentials().get("smartCloud");
        smartCloudCredentialObj smart = (smartCloudCredentialObj) smartCloud.getConnectedList().get(0);
        genericCredentialObj work = myApp.getServicesCredentials().get("mega").getList().get(0);
        assertEquals(1, smart.getAccountObjects().size());
        assertEquals(work, smart.getAccountObjects().get(0));
        // The combined account takes its expiry time from the chosen account.
        assertEquals(work.expiryTime, smart.expiryTime);
        assertTrue(smartCloud.isConnected());
        assertTrue(shown() instanceof ServicesFragment);
        assertFalse(myApp.getServicesCredentials().get("local").getConnectedList().isEmpty());
    }
}
