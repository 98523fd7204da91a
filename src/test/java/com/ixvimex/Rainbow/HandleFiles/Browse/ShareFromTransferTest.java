/*
 * Before each test, an account folder with a Photos folder, plan.pdf and notes.txt is built under
 * the rule's root, and the app adds it as a Dropbox account named Work. myApp holds the share
 * basket across tests, so it is cleared after setup and again after each test. Both tests open
 * Work in the transfer tab, share files from it and go to the share tab. The second test then
 * reads the link record the server wrote under the same root, and the e-mail intent the app
 * started.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.cloud.providers.StandInHosts;
import com.ixvimex.Rainbow.myApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A file of a Dropbox account, listed in the transfer browser, goes into the share basket
 * through its share action; the basket's link goes to the link server and into an e-mail. The
 * account's hosts and the link server are the stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ShareFromTransferTest {

    @Rule
    public StandInHosts hosts = new StandInHosts();

    @Before
    public void start() throws Exception {
        File account = new File(hosts.getRoot(), "dropbox/ann");
        new File(account, "Photos").mkdirs();
        Files.write(new File(account, "plan.pdf").toPath(), new byte[2048]);
        Files.write(new File(account, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
        // Adds the account named Work and signs in as ann; this must run before the files can be
        // listed in the transfer browser.
        Launcher.steps("tap:Dropbox;type:nameText=Work;tap:saveDialogLayout;web:ann");
        // Emptied after setup, so the basket starts with nothing in it whatever earlier steps
        // added.
        myApp.getShareTransferBO().clearSelection();
    }

    @After
    public void stop() {
        myApp.getShareTransferBO().clearSelection();
    }

    /** Opens the account's root in the transfer browser and taps the share action of plan.pdf. */
    void shareFromTransferBrowser() throws Exception {
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabTransfer");
        Launcher.step("tap:Close");
        Launcher.step("tap:Work");
        // Gives the account's listing time to load before a file is tapped.
        Launcher.step("wait:1");
        Launcher.step("tap:plan.pdf");
        // The test expects the share action to be visible once plan.pdf has been tapped.
        assertEquals(View.VISIBLE, Launcher.find("actionShareBtn").getVisibility());
        Launcher.step("tap:actionShareBtn");
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabShare");
    }

    @Test
    public void shareActionPutsTheFileInTheBasket() throws Exception {
        shareFromTransferBrowser();
        assertEquals(1, myApp.getShareTransferBO().countItems());
        // The share tab's entries label shows the same count as the basket.
        assertEquals("1", ((TextView) Launcher.activity.findViewById(R.id.entriesLabel)).getText().toString());
    }

    @Test
    public void theLinkOfTwoFilesGoesToTheLinkServerAndIntoAnEmail() throws Exception {
        // Both files go into the basket through the Share label. In the share tab the link dialog
        // gets one hour and one day added and the passcode abc, and the two-second wait lets the
        // server write its record.
        Launcher.steps("tap:menuButton;tap:tabTransfer;tap:Close;tap:Work;wait:1;tap:plan.pdf;tap:Share;tap:notes.txt;tap:Share;"
                + "tap:menuButton;tap:tabShare;tap:actionButton;tap:plusHourBtn;tap:plusDayBtn;type:passcodeField=abc;tap:saveDialogBtn;wait:2");
        File[] links = new File(hosts.getRoot(), "filelink").listFiles();
        // One save gives exactly one record, and its file name without .json is the link code.
        assertEquals(1, links.length);
        String code = links[0].getName().replace(".json", "");
        JSONObject link = new JSONObject(new String(Files.readAllBytes(links[0].toPath()), "UTF-8"));
        // One hour plus one day is 25 hours, which is 90000 seconds.
        assertEquals(25 * 3600, link.getLong("Expire"));
        assertEquals("abc", link.getString("Password"));
        JSONArray files = link.getJSONArray("Files");
        java.util.Set<String> names = new java.util.TreeSet<>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            names.add(file.getString("Name"));
            assertEquals(myApp.toUrl("https://content.dropboxapi.com/2/files/download").toString(), file.getString("Url"));
            // Both files sit at the account root, so each path is "/" plus the name, sent in the
            // Dropbox-API-Arg header to the download address that myApp.toUrl gives.
            assertEquals("/" + file.getString("Name"), new JSONObject(file.getJSONObject("Header").getString("Dropbox-API-Arg")).getString("path"));
        }
        // A TreeSet sorts the names, so the order of the files in the record doesn't matter.
        assertEquals("[notes.txt, plan.pdf]", names.toString());
        Intent chooser = shadowOf(Launcher.activity).getNextStartedActivity();
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The e-mail link carries the code from the record's file name and the passcode typed
        // above.
        assertTrue(mail, mail.contains("https://www.filelink.example?code=" + code + "&p=abc"));
        assertTrue(mail, mail.contains("This link will expire after 25 hour(s)"));
    }
}
