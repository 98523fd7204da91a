package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.view.View;
import android.widget.TextView;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.dropBoxCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * J35: a file of a Dropbox account, listed in the transfer browser, goes into the share basket
 * through its share action. The account's API answers from a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp", shadows = ShareFromTransferTest.ApiHere.class, instrumentedPackages = "com.ixvimex.Rainbow.myApp")
public class ShareFromTransferTest {

    /** Sends the Dropbox API's calls to the local server. */
    @Implements(myApp.class)
    public static class ApiHere extends ShadowApplication {
        static String base;

        @Implementation
        protected static URL toUrl(String url) throws Exception {
            return new URL(url.replace("https://api.dropbox.com", base));
        }
    }

    HttpServer server;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/2/files/list_folder", exchange -> {
            byte[] body = ("{\"has_more\":false,\"entries\":["
                    + "{\".tag\":\"folder\",\"name\":\"Photos\",\"path_display\":\"/Photos\"},"
                    + "{\".tag\":\"file\",\"name\":\"plan.pdf\",\"path_display\":\"/plan.pdf\",\"size\":2048,"
                    + "\"client_modified\":\"2026-03-01T10:00:00Z\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ApiHere.base = "http://localhost:" + server.getAddress().getPort();

        Launcher.start();
        dropBoxCredentialObj account = new dropBoxCredentialObj();
        account.setName("Work");
        account.setOauthAccessToken("token");
        account.setOauthExpirationDate(System.currentTimeMillis() + 3600 * 1000);
        account.setConnected(true);
        genericCredentialBO dropbox = myApp.getServicesCredentials().get("dropBox");
        dropbox.getConnectedList().add(account);
        dropbox.setConnected(true);
        myApp.getShareTransferBO().clearSelection();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Opens the account's root in the transfer browser and taps the share action of plan.pdf. */
    void shareFromTransferBrowser() throws Exception {
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabTransfer");
        Launcher.step("tap:Close");
        Launcher.step("tap:Work");
        Launcher.step("tap:plan.pdf");
        assertEquals(View.VISIBLE, Launcher.find("actionShareBtn").getVisibility());
        Launcher.step("tap:actionShareBtn");
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabShare");
    }

    @Test
    public void j35ShareActionPutsTheFileInTheBasket() throws Exception {
        shareFromTransferBrowser();
        assertEquals(1, myApp.getShareTransferBO().countItems());
        assertEquals("1", ((TextView) Launcher.activity.findViewById(R.id.entriesLabel)).getText().toString());
    }

    @Test
    public void j34AFileWithItsProvidersDirectUrlGoesStraightToExpiryAndPassword() throws Exception {
        shareFromTransferBrowser();
        Launcher.step("tap:actionButton");
        assertNotNull(Launcher.top().findViewById(R.id.passcodeField));
    }
}
