/*
 * Runs once per row from providers(). Each run links through the web sign-in that yields an OAuth
 * 1.0a token and secret, then creates a folder and uploads, downloads, renames and deletes a file.
 * Each result is checked in the credential list, on screen and in the provider's folder under the
 * hosts rule's root. The constructor fixes the provider name, key and account name for the run,
 * and start() resolves the account folder once the rule is in place.
 */
package com.ixvimex.Rainbow.cloud.providers;

import android.os.Environment;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.oauth1CredentialObj;
import com.ixvimex.Rainbow.myApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Linking and file operations for Copy and 4Sync (OAuth 1.0a, signed calls), from the app's start, against the stand-in hosts. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class OAuth1ProvidersTest {

    /** Each provider's name in the services list and its key. */
    @Parameters(name = "{0}")
    public static List<Object[]> providers() {
        // Each row is passed to the constructor as name and key, and the name also labels the run
        // through the {0} pattern.
        return Arrays.asList(new Object[] { "Copy", "copy" }, new Object[] { "4Sync", "fourSync" });
    }

    /**
     * work is the account's display name, e.g. MyCopy or My4Sync.
     */
    final String name, key, work;
    @Rule
    public StandInHosts hosts = new StandInHosts();
    File account;

    /**
     * Called once per parameter row before each test, so name, key and work are fixed for the
     * whole run.
     */
    public OAuth1ProvidersTest(String name, String key) {
        this.name = name;
        this.key = key;
        work = "My" + name;
    }

    @Before
    public void start() throws Exception {
        // The key doubles as the provider's top folder on the hosts side, followed by the
        // signed-in user's folder.
        account = new File(hosts.getRoot(), key + "/ann");
    }

    @Test
    public void webSignInSwapsTheVerifierForATokenAndSecret() throws Exception {
        // Waits before and after the web step so the sign-in page loads first and the swap of
        // verifier for token and secret completes before the list is read.
        Launcher.steps("tap:" + name + ";type:nameText=" + work + ";tap:saveDialogLayout;wait:1;web:ann;wait:1");
        List<?> accounts = myApp.getServicesCredentials().get(key).getList();
        assertEquals(1, accounts.size());
        oauth1CredentialObj linked = (oauth1CredentialObj) accounts.get(0);
        assertEquals(work, linked.getName());
        assertTrue(linked.isConnected());
        assertFalse(linked.getOauthToken().isEmpty() || linked.getOauthTokenSecret().isEmpty());
    }

    @Test
    public void folderUploadDownloadRenameDelete() throws Exception {
        Launcher.steps("tap:" + name + ";type:nameText=" + work + ";tap:saveDialogLayout;wait:1;web:ann");
        // wait:1 after opening the account lets its listing load before addButton is tapped.
        Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:" + work + ";wait:1;tap:addButton;type:inputText=Docs;tap:saveDialogBtn");
        assertTrue(new File(account, "Docs").isDirectory());

        Launcher.steps("tap:menuButton;tap:tabTransfer;tap:Close;tap:robolectric;tap:" + hosts.storage.getName()
                + ";tap:a.txt;tap:Copy;tap:nextButton;tap:" + work + ";tap:Docs;tap:nextButton;tap:transferBtn;wait:2");
        // The upload must land in the account's Docs with exactly the five bytes alpha.
        assertEquals("alpha", new String(Files.readAllBytes(new File(account, "Docs/a.txt").toPath()), "UTF-8"));

        // Each folder opened is followed by wait:1 so its listing is loaded before the next tap.
        Launcher.steps("tap:" + work + ";wait:1;tap:Docs;wait:1;tap:a.txt;tap:Copy;tap:nextButton;tap:robolectric;tap:Download;tap:nextButton;tap:transferBtn;wait:2");
        File back = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.txt");
        assertEquals("alpha", new String(Files.readAllBytes(back.toPath()), "UTF-8"));

        Launcher.steps("tap:menuButton;tap:tabMore;tap:Rename Files;tap:" + work + ";wait:1;tap:Docs;wait:1;longtap:a.txt;type:inputText=b.txt;tap:saveDialogBtn");
        assertTrue(new File(account, "Docs/b.txt").isFile());
        // The rename must show in the browser too: b.txt listed and a.txt gone.
        assertTrue(Launcher.screen().contains("b.txt") && !Launcher.screen().contains("a.txt"));

        // Yes confirms the delete, and reopening the account and Docs afterwards refreshes the
        // listing that the screen assertion reads.
        Launcher.steps("tap:menuButton;tap:tabTransfer;tap:" + work + ";wait:1;tap:Docs;wait:1;tap:b.txt;tap:Delete;tap:nextButton;tap:transferBtn;tap:Yes;wait:2;tap:" + work + ";wait:1;tap:Docs;wait:1");
        assertFalse(new File(account, "Docs/b.txt").exists());
        assertFalse(Launcher.screen().contains("b.txt"));

        Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:" + work + ";wait:1;tap:Delete;tap:saveDialogBtn;wait:1");
        assertFalse(new File(account, "Docs").exists());
    }
}
