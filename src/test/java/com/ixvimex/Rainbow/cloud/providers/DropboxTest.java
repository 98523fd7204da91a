/*
 * Drives the app through scripted Launcher steps to link a Dropbox account, then create a folder
 * and upload, download, rename and delete a file in it. Each result is checked in the app's saved
 * credentials or screen text and in the account's folder under the hosts rule's root. JUnit sets
 * up the hosts rule around each test, so start() runs with the rule already in place and fixes the
 * folder that the assertions read.
 */
package com.ixvimex.Rainbow.cloud.providers;

import android.os.Environment;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.myApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Linking and file operations for Dropbox, from the app's start, against the stand-in hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class DropboxTest {

    @Rule
    public StandInHosts hosts = new StandInHosts();
    /**
     * Folder of the signed-in account on the hosts' file tree; every file-side assertion resolves
     * its paths against it.
     */
    File account;

    @Before
    public void start() throws Exception {
        account = new File(hosts.getRoot(), "dropbox/ann");
    }

    @Test
    public void webSignInExchangesTheCodeAndSavesTheAccount() throws Exception {
        // The wait at the end lets the web sign-in finish and the account be saved before the
        // credential list is read.
        Launcher.steps("tap:Dropbox;type:nameText=Work;tap:saveDialogLayout;web:ann;wait:1");
        List<?> accounts = myApp.getServicesCredentials().get("dropBox").getList();
        assertEquals(1, accounts.size());
        oauthCredentialObj work = (oauthCredentialObj) accounts.get(0);
        assertEquals("Work", work.getName());
        assertTrue(work.isConnected());
        assertFalse(work.getOauthAccessToken().isEmpty());
        // A newly linked account shows zero bytes used out of 2GB on the services list.
        assertTrue(Launcher.screen().contains("Dropbox|0Bytes / 2GB"));
    }

    @Test
    public void folderUploadDownloadRenameDeleteAndSpace() throws Exception {
        Launcher.steps("tap:Dropbox;type:nameText=Work;tap:saveDialogLayout;web:ann");
        Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:Work;tap:addButton;type:inputText=Docs;tap:saveDialogBtn");
        assertTrue(new File(account, "Docs").isDirectory());

        Launcher.steps("tap:menuButton;tap:tabTransfer;tap:Close;tap:robolectric;tap:" + hosts.storage.getName()
                + ";tap:a.txt;tap:Copy;tap:nextButton;tap:Work;tap:Docs;tap:nextButton;tap:transferBtn;wait:2");
        // The uploaded copy must hold exactly the five bytes alpha.
        assertEquals("alpha", new String(Files.readAllBytes(new File(account, "Docs/a.txt").toPath()), "UTF-8"));

        Launcher.steps("tap:Work;tap:Docs;tap:a.txt;tap:Copy;tap:nextButton;tap:robolectric;tap:Download;tap:nextButton;tap:transferBtn;wait:2");
        File back = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.txt");
        assertEquals("alpha", new String(Files.readAllBytes(back.toPath()), "UTF-8"));

        Launcher.steps("tap:menuButton;tap:tabServices");
        // After the upload the services list shows 5Bytes, the size of alpha, the only file in the
        // account.
        assertTrue(Launcher.screen().contains("Dropbox|5Bytes / 2GB"));

        Launcher.steps("tap:menuButton;tap:tabMore;tap:Rename Files;tap:Work;tap:Docs;longtap:a.txt;type:inputText=b.txt;tap:saveDialogBtn");
        assertTrue(new File(account, "Docs/b.txt").isFile());
        // The rename must show in the browser as well as on disk: b.txt listed and a.txt gone.
        assertTrue(Launcher.screen().contains("b.txt") && !Launcher.screen().contains("a.txt"));

        // Yes confirms the delete, and opening Work and Docs again afterwards refreshes the
        // listing that the screen assertion reads.
        Launcher.steps("tap:menuButton;tap:tabTransfer;tap:Work;tap:Docs;tap:b.txt;tap:Delete;tap:nextButton;tap:transferBtn;tap:Yes;wait:2;tap:Work;tap:Docs");
        assertFalse(new File(account, "Docs/b.txt").exists());
        assertFalse(Launcher.screen().contains("b.txt"));

        Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:Work;tap:Delete;tap:saveDialogBtn;wait:1");
        assertFalse(new File(account, "Docs").exists());
    }
}
