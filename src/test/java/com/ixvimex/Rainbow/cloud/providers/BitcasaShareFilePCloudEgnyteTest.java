/*
 * Drives the app from its start through Launcher step scripts to link Bitcasa, ShareFile, pCloud,
 * SurDoc and Egnyte accounts by web sign-in. It then makes folders, copies a file up and back
 * down, renames, deletes and reads used space. The StandInHosts rule gives a root folder in which
 * each linked account's files sit, e.g. egnyte/acme/ann/Shared. So each operation is checked on
 * disk there as well as on the screen. Accounts are read back from myApp's credentials by service
 * key, always the first in each list.
 */
package com.ixvimex.Rainbow.cloud.providers;

import android.os.Environment;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.egnyteCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.shareFileCredentialObj;
import com.ixvimex.Rainbow.myApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import hosts.HostServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Linking, token refresh and file operations for Bitcasa, ShareFile, pCloud, SurDoc and Egnyte, from the app's start, against the stand-in hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BitcasaShareFilePCloudEgnyteTest {

    @Rule
    public StandInHosts hosts = new StandInHosts();

    static oauthCredentialObj account(String key) {
        // Takes the first account linked for the service key, so each test links one account per
        // service.
        return (oauthCredentialObj) myApp.getServicesCredentials().get(key).getList().get(0);
    }

    @Test
    public void webSignInLinksBitcasaShareFilePCloudAndSurDoc() throws Exception {
        // Each pair is the label tapped on the Services screen and the key of that service's
        // credentials.
        String[][] providers = { { "Bitcasa", "bitcasa" }, { "ShareFile", "shareFile" }, { "pCloud", "pCloud" }, { "SurDoc", "surdoc" } };
        for (String[] provider : providers) {
            // Semicolons separate the steps: name the account, save, sign in on the web page as
            // "ann", then wait.
            Launcher.steps("tap:" + provider[0] + ";type:nameText=My " + provider[0] + ";tap:saveDialogLayout;web:ann;wait:1");
            oauthCredentialObj account = account(provider[1]);
            assertEquals("My " + provider[0], account.getName());
            assertTrue(provider[0], account.isConnected());
            assertFalse(account.getOauthAccessToken().isEmpty());
        }
        // The ShareFile account keeps the signed-in user's subdomain and sharefile.com as its app
        // host.
        assertEquals("ann", ((shareFileCredentialObj) account("shareFile")).getSubDomain());
        assertEquals("sharefile.com", ((shareFileCredentialObj) account("shareFile")).getAppCp());
    }

    @Test
    public void egnyteTakesTheTokenFromTheRedirectAtTheTypedDomain() throws Exception {
        // The typed domain "acme" is kept on the account, and later folders are made under
        // egnyte/acme/ann/Shared.
        Launcher.steps("tap:Egnyte;type:nameText=Office;type:domainText=acme;tap:saveDialogLayout;web:ann;wait:1");
        egnyteCredentialObj office = (egnyteCredentialObj) account("egnyte");
        assertEquals("acme", office.getDomain());
        assertTrue(office.isConnected());
        Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:Office;tap:addButton;type:inputText=Docs;tap:saveDialogBtn");
        assertTrue(new File(hosts.getRoot(), "egnyte/acme/ann/Shared/Docs").isDirectory());
    }

    @Test
    public void shareFileRefreshesTheTokenBeforeACall() throws Exception {
        // Set before linking, so the token issued at sign-in is short-lived.
        HostServer.tokenLifetime = 60;
        Launcher.steps("tap:ShareFile;type:nameText=Files;tap:saveDialogLayout;web:ann;wait:1");
        String first = account("shareFile").getOauthAccessToken();
        // The folder is made straight on disk, so only a listing done with a working token shows
        // it.
        new File(hosts.getRoot(), "sharefile/ann/Docs").mkdirs();
        Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:Files;wait:1");
        // Opening the account in Manage Folders replaced the first token, and the account is still
        // connected with Docs on screen.
        assertNotEquals(first, account("shareFile").getOauthAccessToken());
        assertTrue(account("shareFile").isConnected());
        assertTrue(Launcher.screen().contains("Docs"));
    }

    @Test
    public void folderUploadDownloadRenameDeleteAndSpace() throws Exception {
        // Each row is the service label, the account name typed into the form and the account's
        // folder under the hosts' root.
        String[][] providers = { { "Bitcasa", "Bc", "bitcasa/ann" }, { "ShareFile", "Sf", "sharefile/ann" },
                { "pCloud", "Pc", "pcloud/ann" }, { "Egnyte", "Eg", "egnyte/acme/ann/Shared" } };
        // Downloads land in the public Downloads folder as a.txt; the file is deleted after each
        // round so the next provider's check reads a fresh copy.
        File back = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.txt");
        for (String[] p : providers) {
            String name = p[1];
            File account = new File(hosts.getRoot(), p[2]);
            Launcher.steps("tap:menuButton;tap:tabServices;tap:" + p[0] + ";type:nameText=" + name + (p[0].equals("Egnyte") ? ";type:domainText=acme" : "") + ";tap:saveDialogLayout;web:ann");
            Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:" + name + ";tap:addButton;type:inputText=Docs;tap:saveDialogBtn");
            assertTrue(p[0], new File(account, "Docs").isDirectory());

            // Close is tapped only in the first round, where p is providers[0] by identity;
            // "robolectric" opens the device, and a.txt is copied from the hosts' storage folder.
            Launcher.steps("tap:menuButton;tap:tabTransfer;" + (p == providers[0] ? "tap:Close;" : "") + "tap:robolectric;tap:" + hosts.storage.getName()
                    + ";tap:a.txt;tap:Copy;tap:nextButton;tap:" + name + ";tap:Docs;tap:nextButton;tap:transferBtn;wait:2");
            assertEquals(p[0], "alpha", new String(Files.readAllBytes(new File(account, "Docs/a.txt").toPath()), "UTF-8"));

            Launcher.steps("tap:" + name + ";tap:Docs;tap:a.txt;tap:Copy;tap:nextButton;tap:robolectric;tap:Download;tap:nextButton;tap:transferBtn;wait:2");
            assertEquals(p[0], "alpha", new String(Files.readAllBytes(back.toPath()), "UTF-8"));
            back.delete();

            if (p[0].equals("pCloud")) {
                Launcher.steps("tap:menuButton;tap:tabServices");
                // pCloud shows its used space on the Services tab: the five bytes of "alpha" out
                // of 2GB.
                assertTrue(Launcher.screen().contains("pCloud|5Bytes / 2GB"));
            }

            // A long tap on a.txt opens the rename dialog, where the new name is typed.
            Launcher.steps("tap:menuButton;tap:tabMore;tap:Rename Files;tap:" + name + ";tap:Docs;longtap:a.txt;type:inputText=b.txt;tap:saveDialogBtn");
            assertTrue(p[0], new File(account, "Docs/b.txt").isFile());
            assertTrue(p[0], Launcher.screen().contains("b.txt") && !Launcher.screen().contains("a.txt"));

            // Deleting asks for confirmation; reopening the account and Docs refreshes the listing
            // that is then checked.
            Launcher.steps("tap:menuButton;tap:tabTransfer;tap:" + name + ";tap:Docs;tap:b.txt;tap:Delete;tap:nextButton;tap:transferBtn;tap:Yes;wait:2;tap:" + name + ";tap:Docs");
            assertFalse(p[0], new File(account, "Docs/b.txt").exists());
            assertFalse(p[0], Launcher.screen().contains("b.txt"));

            if (p[0].equals("Bitcasa")) continue; // Manage Folders offers no folder delete for Bitcasa
            // Deletes the Docs folder from Manage Folders and checks that it is gone on disk and
            // from the list.
            Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:" + name + ";tap:Delete;tap:saveDialogBtn;wait:1");
            assertFalse(p[0], new File(account, "Docs").exists());
            Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:" + name);
            assertFalse(p[0], Launcher.screen().contains("Docs"));
        }
    }

    @Test
    public void namesWithSpacesReachTheirFolderAndFile() throws Exception {
        // Each row is the service label, the account name and the account's folder under the
        // hosts' root.
        String[][] providers = { { "Bitcasa", "Bc", "bitcasa/ann" }, { "pCloud", "Pc", "pcloud/ann" }, { "Egnyte", "Eg", "egnyte/acme/ann/Shared" } };
        for (String[] p : providers) {
            String name = p[1];
            File account = new File(hosts.getRoot(), p[2]);
            Launcher.steps("tap:menuButton;tap:tabServices;tap:" + p[0] + ";type:nameText=" + name + (p[0].equals("Egnyte") ? ";type:domainText=acme" : "") + ";tap:saveDialogLayout;web:ann");
            // A folder name with a space must reach disk unchanged, e.g. "My Docs".
            Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:" + name + ";tap:addButton;type:inputText=My Docs;tap:saveDialogBtn");
            assertTrue(p[0], new File(account, "My Docs").isDirectory());

            Launcher.steps("tap:menuButton;tap:tabTransfer;" + (p == providers[0] ? "tap:Close;" : "") + "tap:robolectric;tap:" + hosts.storage.getName()
                    + ";tap:a.txt;tap:Copy;tap:nextButton;tap:" + name + ";tap:My Docs;tap:nextButton;tap:transferBtn;wait:2");
            assertEquals(p[0], "alpha", new String(Files.readAllBytes(new File(account, "My Docs/a.txt").toPath()), "UTF-8"));

            // The new file name "b c.txt" also holds a space and must arrive as typed.
            Launcher.steps("tap:menuButton;tap:tabMore;tap:Rename Files;tap:" + name + ";tap:My Docs;longtap:a.txt;type:inputText=b c.txt;tap:saveDialogBtn");
            assertTrue(p[0], new File(account, "My Docs/b c.txt").isFile());
        }
    }
}
