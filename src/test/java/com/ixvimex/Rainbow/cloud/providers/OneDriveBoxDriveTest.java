/*
 * Links four OAuth providers through the web sign-in and checks three things: the stored account,
 * the token refresh once a short token lifetime passes, and a file cycle. That cycle creates a
 * folder and uploads, downloads, shares, renames and deletes a file, with results compared in the
 * credential lists, on screen and in each provider's folder under the hosts rule's root. PROVIDERS
 * rows feed the link and account helpers, and start() writes the multi-chunk a.bin that every
 * upload sends. The share basket on myApp keeps its items across rounds, so it is counted as it
 * grows and cleared after each test.
 */
package com.ixvimex.Rainbow.cloud.providers;

import android.os.Environment;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.myApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import hosts.HostServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Linking, token refresh and file operations for OneDrive, OneDrive for Business, Box and Google Drive, from the app's start, against the stand-in hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class OneDriveBoxDriveTest {

    /** Per provider: its name on the start screen, the app's key for it, the account's name, the user and its folder on the stand-in. */
    static final String[][] PROVIDERS = {
            { "OneDrive", "skyDrive", "Sky", "ann", "onedrive/ann" },
            { "OneDrive for Business", "oneDrive", "Biz", "bob", "onedrive/bob" },
            { "Box", "box", "Boxed", "ann", "box/ann" },
            { "Google Drive", "drive", "Goo", "ann", "drive/ann" } };

    @Rule
    public StandInHosts hosts = new StandInHosts();
    /** More than one 5 MiB chunk, so that OneDrive's upload session takes two ranges. */
    byte[] data = new byte[5 * 1024 * 1024 + 5];

    @Before
    public void start() throws Exception {
        // Each byte comes from its index, and the same array is compared byte for byte with the
        // uploaded and downloaded copies.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + i / 4093);
        Files.write(new File(hosts.storage, "a.bin").toPath(), data);
    }

    @After
    public void stop() {
        // Empties the share basket so items added in this test are not counted by a later one.
        myApp.getShareTransferBO().clearSelection();
    }

    /**
     * Opens the provider, names the account and signs in on the web as the row's user; the two
     * OneDrive rows sign in as different users, so their folders differ.
     */
    static void link(String[] p) throws Exception {
        Launcher.steps("tap:" + p[0] + ";type:nameText=" + p[2] + ";tap:saveDialogLayout;web:" + p[3] + ";wait:1");
    }

    static oauthCredentialObj account(String[] p) {
        List<?> accounts = myApp.getServicesCredentials().get(p[1]).getList();
        // Exactly one account per key is expected, so a second link under the same key fails here.
        assertEquals(p[1], 1, accounts.size());
        return (oauthCredentialObj) accounts.get(0);
    }

    @Test
    public void webSignInExchangesTheCodeAndSavesTheAccount() throws Exception {
        for (String[] p : PROVIDERS) {
            link(p);
            oauthCredentialObj account = account(p);
            assertEquals(p[2], account.getName());
            assertTrue(p[0], account.isConnected());
            assertFalse(account.getOauthAccessToken().isEmpty());
            assertTrue(p[0], Launcher.screen().contains(p[0] + "|0Bytes / 2GB"));
        }
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheNextListing() throws Exception {
        // Tokens issued from here on live two seconds, and the wait:3 below outlasts them for
        // every linked account.
        HostServer.tokenLifetime = 2;
        String[] tokens = new String[PROVIDERS.length];
        for (int i = 0; i < PROVIDERS.length; i++) {
            File account = new File(hosts.getRoot(), PROVIDERS[i][4]);
            // plan.pdf is written before linking so that each account's first listing has a known
            // file to show.
            account.mkdirs();
            Files.write(new File(account, "plan.pdf").toPath(), new byte[10]);
            link(PROVIDERS[i]);
            tokens[i] = account(PROVIDERS[i]).getOauthAccessToken();
        }
        Launcher.steps("wait:3;tap:menuButton;tap:tabTransfer;tap:Close");
        for (int i = 0; i < PROVIDERS.length; i++) {
            // For every account after the first, back leaves the previous account's listing before
            // the next one is opened.
            Launcher.steps((i > 0 ? "back;" : "") + "tap:" + PROVIDERS[i][2] + ";wait:1");
            // A changed token shows the refresh happened before the listing displayed plan.pdf.
            assertNotEquals(PROVIDERS[i][0], tokens[i], account(PROVIDERS[i]).getOauthAccessToken());
            assertTrue(PROVIDERS[i][0], Launcher.screen().contains("plan.pdf"));
        }
    }

    @Test
    public void folderUploadDownloadShareRenameDeleteAndSpace() throws Exception {
        File back = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.bin");
        // Counts shared files; zero also marks the first round, which is already on the services
        // list and taps Close on the transfer tab.
        int shared = 0;
        myApp.getShareTransferBO().clearSelection();
        for (String[] p : PROVIDERS) {
            File account = new File(hosts.getRoot(), p[4]);
            String name = p[2];
            if (shared > 0) Launcher.steps("tap:menuButton;tap:tabServices");
            link(p);
            Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:" + name + ";tap:addButton;type:inputText=Docs;tap:saveDialogBtn");
            assertTrue(p[0], new File(account, "Docs").isDirectory());

            Launcher.steps("tap:menuButton;tap:tabTransfer;" + (shared == 0 ? "tap:Close;" : "") + "tap:robolectric;tap:" + hosts.storage.getName()
                    + ";tap:a.bin;tap:Copy;tap:nextButton;tap:" + name + ";tap:Docs;tap:nextButton;tap:transferBtn;wait:2");
            // The 5,242,885-byte upload must arrive unchanged, including the five bytes past the
            // first chunk.
            assertArrayEquals(p[0], data, Files.readAllBytes(new File(account, "Docs/a.bin").toPath()));

            Launcher.steps("tap:" + name + ";tap:Docs;tap:a.bin;tap:Copy;tap:nextButton;tap:robolectric;tap:Download;tap:nextButton;tap:transferBtn;wait:2");
            assertArrayEquals(p[0], data, Files.readAllBytes(back.toPath()));
            back.delete();

            Launcher.steps("tap:menuButton;tap:tabServices;wait:1");
            // 5MB is the size of the 5,242,885-byte a.bin, the only file in the account, shown
            // rounded.
            assertTrue(p[0], Launcher.screen().contains(p[0] + "|5MB / 2GB"));

            Launcher.steps("tap:menuButton;tap:tabTransfer;tap:" + name + ";tap:Docs;tap:a.bin;tap:Share");
            // The basket keeps one item per provider, so it holds four after the fourth round.
            assertEquals(p[0], ++shared, myApp.getShareTransferBO().countItems());

            Launcher.steps("tap:menuButton;tap:tabMore;tap:Rename Files;tap:" + name + ";tap:Docs;longtap:a.bin;type:inputText=b.bin;tap:saveDialogBtn;wait:1");
            assertTrue(p[0], new File(account, "Docs/b.bin").isFile());
            assertTrue(p[0], Launcher.screen().contains("b.bin") && !Launcher.screen().contains("a.bin"));

            Launcher.steps("tap:menuButton;tap:tabTransfer;tap:" + name + ";tap:Docs;tap:b.bin;tap:Delete;tap:nextButton;tap:transferBtn;tap:Yes;wait:2;tap:" + name + ";tap:Docs");
            assertFalse(p[0], new File(account, "Docs/b.bin").exists());
            assertFalse(p[0], Launcher.screen().contains("b.bin"));

            Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:" + name + ";tap:Delete;tap:saveDialogBtn;wait:1");
            // Removes Docs so the next provider's round starts without it.
            assertFalse(p[0], new File(account, "Docs").exists());
        }
        // each provider gave the basket a direct URL: it goes on to expiry and password
        Launcher.steps("tap:menuButton;tap:tabShare;tap:actionButton");
        // The passcode field belongs to the password step of that flow.
        assertNotNull(Launcher.top().findViewById(R.id.passcodeField));
    }
}
