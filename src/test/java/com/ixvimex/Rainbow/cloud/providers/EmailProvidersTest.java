/*
 * Logs in to four e-mail and password providers through scripted steps and checks each part of
 * their use. The checks cover account creation, refused passwords, Pogoplug's choice of device and
 * service, SugarSync's token renewal and MediaFire's changing key. They also cover a full cycle of
 * folder, upload, download, share, rename and delete. Results are read from the app's credential
 * lists, from screen text and from each provider's folder under the hosts rule's root. Each
 * PROVIDERS row ties together a screen name, a credential key and a host folder, and the login and
 * accounts helpers build step scripts and fetch saved lists from those rows.
 */
package com.ixvimex.Rainbow.cloud.providers;

import android.os.Environment;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.mediaFireCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.pogoPlugCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.sugarSyncCredentialObj;
import com.ixvimex.Rainbow.download.DownloadItem;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.sharelink.ShareManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import hosts.HostServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Log-in, token refresh and file operations for the e-mail and password providers iDrive, MediaFire, SugarSync and
 * Pogoplug, from the app's start, against the stand-in hosts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class EmailProvidersTest {

    /** Each provider: its name on the services list, its key and its folder on the stand-in. */
    static final String[][] PROVIDERS = {
            { "iDrive", "iDrive", "idrive" }, { "MediaFire", "mediaFire", "mediafire" },
            { "SugarSync", "sugarSync", "sugarsync" }, { "Pogoplug", "pogoPlug", "pogoplug" } };

    /**
     * JUnit sets this up around each test; its root holds the provider folders the assertions
     * check, and its storage folder holds the local a.txt that gets uploaded.
     */
    @Rule
    public StandInHosts hosts = new StandInHosts();

    /**
     * Builds the script that opens the provider, fills in account name, e-mail and password, taps
     * Login and waits two seconds; every call uses the same e-mail, so a second login reaches the
     * same user.
     */
    static String login(String provider, String name, String password) {
        return "tap:" + provider + ";type:nameText=" + name + ";type:emailText=me@example.com;type:passwordText=" + password + ";tap:Login;wait:2";
    }

    /**
     * Returns the saved credentials under the provider's key; it is read after each step so it
     * reflects the latest state.
     */
    static List<genericCredentialObj> accounts(String key) {
        return myApp.getServicesCredentials().get(key).getList();
    }

    @Test
    public void firstLoginMakesTheUserAndAnotherPasswordIsRefused() throws Exception {
        // Pogoplug is left out because its login stops at a choice of device and service, which
        // pogoplugLoginPicksADeviceThenAService covers.
        for (String[] p : new String[][] { PROVIDERS[0], PROVIDERS[1], PROVIDERS[2] }) {
            // a '+' that each later call must send as the login did
            Launcher.steps(login(p[0], p[0] + " files", "pass+word"));
            assertEquals(p[0], 1, accounts(p[1]).size());
            assertEquals(p[0] + " files", accounts(p[1]).get(0).getName());
            assertTrue(p[0], accounts(p[1]).get(0).isConnected());
            assertTrue(Launcher.screen(), Launcher.screen().contains(p[0] + "|0Bytes / 2GB"));

            Launcher.steps(login(p[0], "Other", "wrong"));
            // A refused password must leave the login form open and the account count at one;
            // SugarSync toasts Wrong credentials!! while the other two toast the network message.
            assertEquals(p[0], p[0].equals("SugarSync") ? "Wrong credentials!!" : "Problem with the network. Please try again in a couple of minutes",
                    ShadowToast.getTextOfLatestToast());
            assertTrue(Launcher.screen().contains("New " + p[0] + " account"));
            assertEquals(1, accounts(p[1]).size());
            // Leaves the still-open login form before the next provider's round.
            Launcher.steps("back");
        }
    }

    @Test
    public void pogoplugLoginPicksADeviceThenAService() throws Exception {
        Launcher.steps(login("Pogoplug", "Plug", "secret"));
        assertTrue(Launcher.screen().contains("Please select the device you would like to connect to"));
        assertTrue(Launcher.screen().contains("Home") && Launcher.screen().contains("Office"));
        Launcher.steps("tap:Office");
        // The two services may appear in either order, so both orders are accepted; Disk A must
        // not be offered once Office is chosen.
        assertTrue(Launcher.screen().contains("Please select the service you would like to connect to|Disk C|Disk D")
                || Launcher.screen().contains("Please select the service you would like to connect to|Disk D|Disk C"));
        assertFalse(Launcher.screen().contains("Disk A"));
        Launcher.steps("tap:Disk D;wait:1");

        pogoPlugCredentialObj plug = (pogoPlugCredentialObj) accounts("pogoPlug").get(0);
        assertEquals("Plug", plug.getName());
        assertTrue(plug.isConnected());
        // The credential must store both the chosen device and the chosen service.
        assertFalse(plug.getPogoplugDeviceID().isEmpty() || plug.getPogoplugServiceID().isEmpty());
        assertTrue(Launcher.screen().contains("Pogoplug|0Bytes / 2GB"));

        Launcher.steps(login("Pogoplug", "Other", "wrong"));
        assertEquals("Wrong credentials!!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, accounts("pogoPlug").size());
    }

    @Test
    public void sugarSyncRenewsAnHourOldTokenAndMediaFireRollsItsKey() throws Exception {
        // the access token of the login lives a second on the stand-in; the app finds it an hour old
        HostServer.tokenLifetime = 1;
        Launcher.steps(login("SugarSync", "Sync", "secret"));
        // Restored straight after the login so that the renewed token lives the full hour and only
        // the login's token is short.
        HostServer.tokenLifetime = 3600;
        // Placed in Magic Briefcase so the listing after renewal has a known file to show; its
        // three bytes are never read.
        Files.write(new File(hosts.getRoot(), "sugarsync/me@example.com/Magic Briefcase/plan.txt").toPath(), new byte[3]);
        sugarSyncCredentialObj sync = (sugarSyncCredentialObj) accounts("sugarSync").get(0);
        String token = sync.getSugarSyncAccessTokenLocation();
        // Backdates the activation by 3601 seconds, one more than the hour, so the app treats the
        // token as expired on its next call.
        sync.setSugarSyncActivationDate(System.currentTimeMillis() - 3601_000);
        // The first wait:1 lets the one-second token also lapse on the host before Sync is opened.
        Launcher.steps("wait:1;tap:menuButton;tap:tabTransfer;tap:Close;tap:Sync;wait:1;tap:Magic Briefcase");
        // A new token location shows that renewal ran, and plan.txt being listed shows that the
        // renewed token was accepted.
        assertNotEquals(token, sync.getSugarSyncAccessTokenLocation());
        assertTrue(Launcher.screen(), Launcher.screen().contains("plan.txt"));

        Launcher.steps("tap:menuButton;tap:tabServices;" + login("MediaFire", "Fire", "secret"));
        mediaFireCredentialObj fire = (mediaFireCredentialObj) accounts("mediaFire").get(0);
        // The key as it stood after login; creating the folder below makes calls that must move it
        // on.
        long key = fire.getMfSecretKey();
        Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:Fire;wait:0.5;tap:addButton;type:inputText=My Docs;tap:saveDialogBtn");
        assertNotEquals(key, fire.getMfSecretKey());
        assertTrue(new File(hosts.getRoot(), "mediafire/me@example.com/My Docs").isDirectory());
        assertTrue(Launcher.screen().contains("My Docs"));
    }

    @Test
    public void iDriveRenamesAFileInAFolderOfTheSameName() throws Exception {
        // A folder named a.txt, which will hold a file also named a.txt.
        File folder = new File(hosts.getRoot(), "idrive/me@example.com/a.txt");
        Launcher.steps(login("iDrive", "Drive", "secret"));
        // Made after the login, because mkdir only returns true once the user's folder above it
        // exists.
        assertTrue(folder.mkdir());
        Files.write(new File(folder, "a.txt").toPath(), "alpha".getBytes("UTF-8"));
        // the folder's name is its title too, so the file's row is the second a.txt
        Launcher.steps("tap:menuButton;tap:tabMore;tap:Rename Files;tap:Drive;wait:0.5;tap:a.txt;wait:0.5;longtap:a.txt#2;type:inputText=b.txt;tap:saveDialogBtn");
        assertTrue(new File(folder, "b.txt").isFile());
    }

    @Test
    public void folderUploadDownloadSpaceRenameShareAndDeleteOnEachProvider() throws Exception {
        // Download target; it is deleted after each round so every round's download writes a fresh
        // file.
        File back = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.txt");
        for (String[] p : PROVIDERS) {
            // account is the displayed name, and root is the step fragment that opens its top
            // folder; for SugarSync that also enters Magic Briefcase, e.g. SugarSync
            // files;wait:0.5;tap:Magic Briefcase;wait:0.5.
            String account = p[0] + " files", root = account + ";wait:0.5" + (p[0].equals("SugarSync") ? ";tap:Magic Briefcase;wait:0.5" : "");
            // Host-side path of Docs: SugarSync keeps it in Magic Briefcase and Pogoplug under the
            // chosen Office/Disk D, so the path matches the folder that root opens.
            File folder = new File(hosts.getRoot(), p[2] + "/me@example.com" + (p[0].equals("SugarSync") ? "/Magic Briefcase"
                    : p[0].equals("Pogoplug") ? "/Office/Disk D" : "") + "/Docs");
            // Each round starts from the services tab, and Pogoplug also picks Office and Disk D
            // after its login.
            Launcher.steps("tap:menuButton;tap:tabServices;" + login(p[0], account, "secret") + (p[0].equals("Pogoplug") ? ";tap:Office;tap:Disk D;wait:1" : ""));
            Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:" + root + ";tap:addButton;type:inputText=Docs;tap:saveDialogBtn");
            assertTrue(p[0], folder.isDirectory());

            // Close is tapped only in the first round, found by reference comparison with
            // PROVIDERS[0]; later rounds reach the transfer tab without it.
            Launcher.steps("tap:menuButton;tap:tabTransfer;" + (p == PROVIDERS[0] ? "tap:Close;" : "") + "tap:robolectric;tap:" + hosts.storage.getName()
                    + ";tap:a.txt;tap:Copy;tap:nextButton;tap:" + root + ";tap:Docs;tap:nextButton;tap:transferBtn;wait:2");
            assertEquals(p[0], "alpha", new String(Files.readAllBytes(new File(folder, "a.txt").toPath()), "UTF-8"));

            Launcher.steps("tap:" + root + ";tap:Docs;tap:a.txt;tap:Copy;tap:nextButton;tap:robolectric;tap:Download;tap:nextButton;tap:transferBtn;wait:2");
            assertEquals(p[0], "alpha", new String(Files.readAllBytes(back.toPath()), "UTF-8"));
            assertTrue(back.delete());

            if (p[0].equals("SugarSync") || p[0].equals("Pogoplug")) {
                // the share basket takes the provider's direct URL and headers, which give the file (MediaFire's
                // direct link is the one its download took; its transfer browser offers no share action)
                Launcher.steps("tap:" + root + ";tap:Docs;tap:a.txt;tap:Share;tap:menuButton;tap:tabShare;tap:actionButton;tap:cancelDialogBtn");
                // downloadItems is private to ShareManager, so reflection reads the basket list
                // off the app's share object; its newest entry is the file just shared.
                java.lang.reflect.Field items = ShareManager.class.getDeclaredField("downloadItems");
                items.setAccessible(true);
                List<?> shared = (List<?>) items.get(myApp.getShareTransferBO());
                DownloadItem item = (DownloadItem) shared.get(shared.size() - 1);
                // Opens the item's URL with each of its stored headers, so the check covers the
                // URL and headers together rather than the app's own download path.
                HttpURLConnection connection = (HttpURLConnection) myApp.toUrl(item.getUrl()).openConnection();
                for (Iterator<String> names = item.getHeader().keys(); names.hasNext(); ) {
                    String name = names.next();
                    connection.setRequestProperty(name, item.getHeader().getString(name));
                }
                assertEquals(p[0], "alpha", new String(myApp.readBytes(connection.getInputStream()), "UTF-8"));
                // Empties the basket so shared items don't pile up across rounds.
                myApp.getShareTransferBO().clearSelection();
            }

            Launcher.steps("tap:menuButton;tap:tabServices;wait:1");
            // 5Bytes is alpha, the only file in the account at this point.
            assertTrue(Launcher.screen(), Launcher.screen().contains(p[0] + "|5Bytes / 2GB"));

            Launcher.steps("tap:menuButton;tap:tabMore;tap:Rename Files;tap:" + root + ";tap:Docs;longtap:a.txt;type:inputText=b.txt;tap:saveDialogBtn");
            assertTrue(p[0], new File(folder, "b.txt").isFile());
            assertTrue(p[0], Launcher.screen().contains("b.txt") && !Launcher.screen().contains("a.txt"));

            // Yes confirms the delete, and opening root and Docs again afterwards refreshes the
            // listing that the screen assertion reads.
            Launcher.steps("tap:menuButton;tap:tabTransfer;tap:" + root + ";tap:Docs;tap:b.txt;tap:Delete;tap:nextButton;tap:transferBtn;tap:Yes;wait:2;tap:" + root + ";tap:Docs");
            assertFalse(p[0], new File(folder, "b.txt").exists());
            assertFalse(p[0], Launcher.screen().contains("b.txt"));

            // Removes Docs, which the next round creates again under its own provider.
            Launcher.steps("tap:menuButton;tap:tabMore;tap:Manage Folders;tap:" + root + ";tap:Delete;tap:saveDialogBtn;wait:1");
            assertFalse(p[0], folder.exists());
        }
    }
}
