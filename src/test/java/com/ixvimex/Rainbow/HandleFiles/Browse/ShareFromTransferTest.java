package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.view.View;
import android.widget.TextView;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.myApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import hosts.HostServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * J35: a file of a Dropbox account, listed in the transfer browser, goes into the share basket
 * through its share action. The account's hosts are the stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ShareFromTransferTest {

    @Rule
    public TemporaryFolder hosts = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        HostServer.start(hosts.getRoot());
        File account = new File(hosts.getRoot(), "dropbox/ann");
        new File(account, "Photos").mkdirs();
        Files.write(new File(account, "plan.pdf").toPath(), new byte[2048]);
        Launcher.start();
        Launcher.steps("tap:Dropbox;type:nameText=Work;tap:saveDialogLayout;web:ann");
        myApp.getShareTransferBO().clearSelection();
    }

    @After
    public void stop() {
        HostServer.stop();
        myApp.getShareTransferBO().clearSelection();
    }

    /** Opens the account's root in the transfer browser and taps the share action of plan.pdf. */
    void shareFromTransferBrowser() throws Exception {
        Launcher.step("tap:menuButton");
        Launcher.step("tap:tabTransfer");
        Launcher.step("tap:Close");
        Launcher.step("tap:Work");
        assertEquals(View.VISIBLE, TransferTest.mark("plan.pdf", R.id.actionShareBtn).getVisibility());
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
