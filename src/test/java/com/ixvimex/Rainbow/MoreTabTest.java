/*
 * Robolectric tests that drive the More tab through Launcher's named steps and cover settings, the
 * About and social pages, the passcode, folder management, renaming, backup and sync. start()
 * builds a Download tree of Trip/Photos/Day1 and Trip/a.txt before launching, and putBack() resets
 * the static myApp fields these tests change. Results are read from four places: the joined screen
 * text, MEGA node trees rendered by tree(), files on disk and database row counts. Delayed or
 * threaded app work is driven by waitFor, and services the app starts after a restart are run by
 * hand with runStartedService.
 */
package com.ixvimex.Rainbow;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.ixvimex.Rainbow.More.Backup.BackupService;
import com.ixvimex.Rainbow.More.Sync.SyncService;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.format.FileFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.codec.strings.StringCodec;
import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab's jobs, each from the third tab, with the Local files and the MEGA stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /**
     * restart() reassigns this, so view lookups after a restart go to Launcher's current activity
     * and not the previous one.
     */
    rootActivity activity;
    /**
     * The public Download directory under Robolectric's external storage; every test's Local files
     * live below it.
     */
    File downloads;

    @Before
    public void start() throws Exception {
        // The Local account's top level shows the storage shortcuts; Download is the first of them.
        myApp.showStorageRoots = true;
        // Storage is marked mounted before the directory is resolved and the app launched, so the
        // tree written below exists when the app first lists it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // One mkdirs call creates Trip, Trip/Photos and Day1, the nested folders that later tree
        // assertions expect as Trip[Photos[Day1[]], a.txt].
        new File(downloads, "Trip/Photos/Day1").mkdirs();
        Files.write(new File(downloads, "Trip/a.txt").toPath(), "hello".getBytes());
        // The launch comes after the files are written, so the first listing of Download already
        // contains Trip.
        activity = (rootActivity) Launcher.start();
    }

    /** The app's state is static and outlives the test: what these tests changed is put back. */
    @After
    public void putBack() {
        myApp.showStorageRoots = false;
        // Both formatters are replaced with fresh defaults, undoing the Size, Date and Sync
        // choices the settings tests save.
        myApp.formatter = new FileFormatter();
        myApp.syncPreferences = new FileFormatter();
        // The passcode state set by the passcode tests is cleared here, so a later test's launch
        // is not stopped by the passcode dialog.
        myApp.setPasscodeEnabled(false);
        myApp.setOldPassword("");
    }

    /**
     * Each string is one Launcher step, such as "tap:Settings", "type:inputText=Notes" or "back".
     * A "#2" suffix picks the second matching row, as in actionCopyBtn#2 for Trip when the rows
     * are Notes and Trip.
     */
    void steps(String... steps) throws Exception {
        for (String step : steps) Launcher.step(step);
    }

    /** Lets the clock run, for the work the app posts with a delay and the work of its threads, until done or 30 s. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // On timeout the loop just returns, so the assertion after the call is what reports the
        // failure.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor advances the paused main looper's clock by 200 ms and runs the posts that
            // fall due; for example, a post delayed by 1 s runs on the fifth pass. The 50 ms sleep
            // gives real background threads wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    static boolean running(String flag) {
        // A key that was never written reads as false, so a service that never set its flag counts
        // as finished.
        return RuntimeEnvironment.getApplication().getSharedPreferences("rainbowDetails", 0).getBoolean(flag, false);
    }

    /**
     * The texts of the top view tree are joined with " | ", so a label and the value beside it
     * match as one string, such as "Size Format | in MB".
     */
    String screen() {
        List<String> out = new ArrayList<>();
        Launcher.texts(Launcher.top(), out);
        return String.join(" | ", out);
    }

    /**
     * Supplies the running test method's name, which linkMega() uses as the e-mail user so each
     * test gets a separate account.
     */
    @Rule
    public TestName test = new TestName();

    /** Links a MEGA stand-in account of its own to each test, from the first tab, by e-mail and password. */
    void linkMega() throws Exception {
        linkMega("My Mega", test.getMethodName());
    }

    void linkMega(String name, String user) throws Exception {
        // The steps run on the first tab: open the Mega service, fill in name, e-mail built from
        // user, and password, then confirm with saveDialogLayout.
        steps("tap:Mega", "type:nameText=" + name, "type:emailText=" + user + "@example.com", "type:passwordText=secret", "tap:saveDialogLayout");
    }

    void openMoreTab() throws Exception {
        // The menu has to be opened before the More tab button can be tapped.
        steps("tap:menuButton", "tap:tabMore");
    }

    void restart() throws Exception {
        // Launcher replaces the activity on restart, so the field is refreshed from
        // Launcher.activity.
        Launcher.step("restart");
        activity = (rootActivity) Launcher.activity;
    }

    /** Runs a service the app started, as the system would. */
    static void runStartedService(Class<?> type) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent, started = null;
        // The whole queue of started services is drained; the last intent for the wanted class is
        // kept and the others are dropped.
        while ((intent = app.getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) started = intent;
        }
        assertTrue(type.getSimpleName() + " started", started != null);
        // The service is built with the app's own intent, then created and given onStartCommand
        // with flags 0 and start id 1. BackupService is built for the backup type, SyncService
        // otherwise.
        if (type == BackupService.class) Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1);
        else Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
        // The wait ends once both the backup and sync running flags in preferences read false, or
        // after 30 s.
        waitFor(() -> !running("serviceisRunning") && !running(SyncService.runningPrefKey));
    }

    /** The MEGA client of the linked account with this name. */
    static MegaApiJava mega(String name) {
        // Only connected MEGA accounts are searched. With no match the result is null, and the
        // tree or megaChild calls that follow cannot use it.
        for (genericCredentialObj account : myApp.getServicesCredentials().get("mega").getConnectedList())
            if (account.getName().equals(name)) return myApp.getMegaApi(account.getiD());
        return null;
    }

    static String tree(MegaApiJava mega, MegaNode node) {
        // A folder's name is followed by its children's renderings, recursively, in the bracket
        // form of List.toString. An empty folder gives "Day1[]" and a file gives just its name.
        StringBuilder out = new StringBuilder(node.getName());
        if (!node.isFile()) {
            List<String> children = new ArrayList<>();
            for (MegaNode child : mega.getChildren(node)) children.add(tree(mega, child));
            // The children are sorted as strings, so the result does not depend on the order in
            // which MEGA returns the nodes.
            java.util.Collections.sort(children);
            out.append(children);
        }
        return out.toString();
    }

    static MegaNode megaChild(MegaApiJava mega, String name) {
        // Only the direct children of the account root are searched; nested folders are not found
        // here.
        for (MegaNode child : mega.getChildren(mega.getRootNode())) if (child.getName().equals(name)) return child;
        return null;
    }

    static int rows(String table) {
        // The table name is joined into the SQL text as it is, so callers pass only literal table
        // names.
        Cursor c = myApp.getDb().rawQuery("select * from " + table, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    // Settings
    @Test
    public void dateSizeAndSyncSettingsShowInListsAndAreKept() throws Exception {
        // 3 * 1024 * 1024 = 3145728 zero bytes, which the in-MB format later shows as "3.00 MB",
        // so that format counts a megabyte as 1024 * 1024 bytes.
        Files.write(new File(downloads, "big.bin").toPath(), new byte[3 * 1024 * 1024]);
        openMoreTab();
        // Each choice is confirmed with OK, and the Settings list then shows the new value next to
        // its label.
        steps("tap:Settings", "tap:Size Format", "tap:in MB", "tap:OK");
        assertTrue(screen().contains("Size Format | in MB"));
        steps("tap:Date Preferences", "tap:Date Format", "tap:yyyy-MM-dd", "tap:OK");
        assertTrue(screen().contains("Date Format | yyyy-MM-dd"));
        steps("back", "tap:Sync Preferences", "tap:Sync every...", "tap:6 hours", "tap:OK");
        assertTrue(screen().contains("Sync every... | 6 hours"));
        steps("back", "back");
        // The Rename Files list shows each file with the chosen size and date formats. The device
        // root is labelled with Build.MODEL.
        steps("tap:Rename Files", "tap:" + android.os.Build.MODEL, "tap:Download");
        // big.bin was written during this test, so its created date is today, formatted with the
        // same yyyy-MM-dd pattern that was chosen above.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(screen(), screen().contains("big.bin | 3.00 MB | - | Created date: " + today));

        // The three choices are checked again after a restart, which shows they are kept beyond
        // the activity that set them.
        restart();
        openMoreTab();
        steps("tap:Settings");
        assertTrue(screen().contains("Size Format | in MB"));
        steps("tap:Date Preferences");
        assertTrue(screen().contains("Date Format | yyyy-MM-dd"));
        steps("back", "tap:Sync Preferences");
        assertTrue(screen().contains("Sync every... | 6 hours"));
    }

    @Test
    public void aCancelledSettingsChoiceIsNotKept() throws Exception {
        openMoreTab();
        steps("tap:Settings", "tap:Size Format", "tap:in MB", "tap:Cancel", "back", "tap:Settings");
        // With Cancel the defaults stay: the size reads in KB, and the sync interval below reads 1
        // hour.
        assertTrue(screen().contains("Size Format | in KB"));
        steps("tap:Date Preferences", "tap:Date Format", "tap:yyyy-MM-dd", "tap:Cancel", "back", "tap:Date Preferences");
        assertFalse(screen().contains("Date Format | yyyy-MM-dd"));
        steps("back", "tap:Sync Preferences", "tap:Sync every...", "tap:6 hours", "tap:Cancel", "back", "tap:Sync Preferences");
        assertTrue(screen().contains("Sync every... | 1 hour"));
    }

    // General
    @Test
    public void aboutShowsThreeAppsAndOpensTheShownAppsPages() throws Exception {
        openMoreTab();
        steps("tap:General", "tap:About");
        assertTrue(screen().contains("iTavli"));
        // On the first About page, the one for iTavli, the left button is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.leftBtn).getVisibility());
        // The web page button starts an ACTION_VIEW intent for the shown app's web page.
        steps("tap:webPageBtn");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.itavli.example", web.getDataString());

        // The right button pages forward; after three taps the page is iSales and the right button
        // is hidden.
        steps("tap:rightBtn", "tap:rightBtn", "tap:rightBtn");
        assertTrue(screen().contains("iSales"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rightBtn).getVisibility());
        // One left tap goes back a page, and that page's app button opens a market search for
        // Block Soccer.
        steps("tap:leftBtn", "tap:appBtn");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=Block%20Soccer", store.getDataString());

        // Social media entries also open ACTION_VIEW intents, here for the Twitter page.
        steps("back", "tap:Social Media", "tap:Twitter");
        assertEquals("https://www.twitter.example/rainbow", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // Passcode
    @Test
    public void passcodeIsAskedWhenTheAppOpens() throws Exception {
        openMoreTab();
        // Matching codes in both boxes set the passcode; cancelBtn only closes the screen, and the
        // restart below shows the passcode was kept.
        steps("tap:General", "tap:Enable Passcode", "tap:yesPasscodeBtn", "type:passcodeText=1234", "type:repasscodeText=1234", "tap:cancelBtn");
        restart();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen().contains("Enter your passcode"));
        // A wrong code gives a toast and leaves the dialog open; the right code then closes it.
        steps("type:inputText=9999", "tap:checkDialogBtn");
        assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        steps("type:inputText=1234", "tap:checkDialogBtn");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void passcodeNeedsTheSameCodeTwiceAndTurnedOffIsNotAsked() throws Exception {
        openMoreTab();
        // When the two boxes differ the app refuses with a toast.
        steps("tap:General", "tap:Enable Passcode", "tap:yesPasscodeBtn", "type:passcodeText=1234", "type:repasscodeText=4321", "tap:cancelBtn");
        assertEquals("Please type the same passcode in both boxes!", ShadowToast.getTextOfLatestToast());
        assertFalse(myApp.h());
        steps("tap:noPasscodeBtn", "tap:cancelBtn");
        restart();
        // When no dialog was shown at all, getLatestDialog can be null, hence the null check
        // before isShowing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    // Manage folders
    @Test
    public void folderIsCreatedCopiedWithItsSubfoldersToMegaAndDeleted() throws Exception {
        linkMega();
        openMoreTab();
        // The new folder is created inside Download and must appear both on disk and in the list.
        steps("tap:Manage Folders", "tap:" + android.os.Build.MODEL, "tap:Download", "tap:addButton", "type:inputText=Notes", "tap:saveDialogBtn");
        assertTrue(new File(downloads, "Notes").isDirectory());
        assertTrue(screen().contains("Notes"));

        // the rows: Notes, Trip
        steps("tap:actionCopyBtn#2", "tap:saveDialogBtn", "tap:My Mega", "tap:nextButton");
        // Copies are run through a queue; the copy is done once the queue is empty.
        waitFor(() -> myApp.getCopyFoldersQueue().isEmpty());
        // Only Trip, the second row, was copied, with its subfolders and file; Notes does not
        // reach MEGA.
        assertEquals("Cloud Drive[Trip[Photos[Day1[]], a.txt]]", tree(mega("My Mega"), mega("My Mega").getRootNode()));
        assertTrue(myApp.getCopyFoldersQueue().isEmpty());

        steps("tap:Manage Folders", "tap:" + android.os.Build.MODEL, "tap:Download");
        // The second row is again Trip, so deleting it removes Trip and everything below it from
        // disk.
        steps("tap:actionDeleteBtn#2", "tap:saveDialogBtn");
        waitFor(() -> myApp.getDeleteFoldersQueue().isEmpty());
        assertFalse(new File(downloads, "Trip").exists());
        assertTrue(myApp.getDeleteFoldersQueue().isEmpty());
    }

    // Rename
    @Test
    public void fileIsRenamed() throws Exception {
        openMoreTab();
        // A name made only of spaces counts as no name: the rename is refused and a.txt stays.
        steps("tap:Rename Files", "tap:" + android.os.Build.MODEL, "tap:Download", "tap:Trip", "longtap:a.txt", "type:inputText=   ", "tap:saveDialogBtn");
        assertEquals("Please give a name", ShadowToast.getTextOfLatestToast());
        steps("longtap:a.txt", "type:inputText=b.txt", "tap:saveDialogBtn");
        assertTrue(new File(downloads, "Trip/b.txt").exists());
        assertFalse(new File(downloads, "Trip/a.txt").exists());
        assertTrue(screen().contains("b.txt"));
    }

    /** From the list screen: source Local Download/Trip, target MEGA folder Backups, confirmed. */
    void createPair(String listRow, String table, int rows) throws Exception {
        // listRow picks the Backup Folder or Sync Folders screen. The source is Local
        // Download/Trip, the target My Mega/Backups, and the pair is confirmed with saveDialogBtn.
        steps("tap:" + listRow, "tap:addBtn", "tap:" + android.os.Build.MODEL, "tap:Download", "tap:Trip", "tap:nextBtn",
                "tap:My Mega", "tap:Backups", "tap:nextBtn", "tap:saveDialogBtn");
        // The wait ends when the table holds the expected number of rows, giving the app's posted
        // and threaded work time to save the pair.
        waitFor(() -> rows(table) == rows);
    }

    void makeMegaFolder(String name) throws Exception {
        // The folder is made at the root of My Mega. The two backs return to the More list so that
        // the next step can tap one of its rows.
        steps("tap:Manage Folders", "tap:My Mega", "tap:addButton", "type:inputText=" + name, "tap:saveDialogBtn", "back", "back");
    }

    // Backup
    @Test
    public void backupCopiesAFolderAndCopiesNewFilesWhenTheAppOpens() throws Exception {
        linkMega();
        openMoreTab();
        makeMegaFolder("Backups");
        createPair("Backup Folder", "BackupMain", 1);
        MegaNode backups = megaChild(mega("My Mega"), "Backups");
        // A backup copies the source folder itself into the target, so Trip appears inside Backups
        // as soon as the pair is saved.
        assertEquals("Backups[Trip[Photos[Day1[]], a.txt]]", tree(mega("My Mega"), backups));
        assertEquals(1, rows("BackupMain"));

        // Below, a new file goes into an existing subfolder and an empty folder is added at Trip's
        // top level; both are new since the first copy.
        Files.write(new File(downloads, "Trip/Photos/b.txt").toPath(), "world".getBytes());
        new File(downloads, "Trip/New").mkdirs();
        restart();
        // The restart starts BackupService, and running it copies only what is new into Backups.
        runStartedService(BackupService.class);
        assertEquals("Backups[Trip[New[], Photos[Day1[], b.txt], a.txt]]", tree(mega("My Mega"), backups));

        openMoreTab();
        // deleteLayout removes the pair, so both its BackupMain row and its BackupSourceDetails
        // rows go, and the list shows the empty text.
        steps("tap:Backup Folder", "tap:deleteLayout");
        assertEquals(0, rows("BackupMain"));
        assertEquals(0, rows("BackupSourceDetails"));
        assertTrue(screen().contains("No backup is available"));
    }

    // Backup: a new folder inside a new folder comes with its parent, once
    @Test
    public void backupCopiesANewFolderWithItsNewSubfolderOnce() throws Exception {
        linkMega();
        openMoreTab();
        makeMegaFolder("Backups");
        createPair("Backup Folder", "BackupMain", 1);
        // Both New and Inner are new, and the expected tree has Inner exactly once, under New.
        new File(downloads, "Trip/New/Inner").mkdirs();
        restart();
        runStartedService(BackupService.class);
        assertEquals("Backups[Trip[New[Inner[]], Photos[Day1[]], a.txt]]", tree(mega("My Mega"), megaChild(mega("My Mega"), "Backups")));
    }

    // Backup from one MEGA account into another: each keeps its own session
    @Test
    public void backupCopiesFromOneMegaAccountIntoAnother() throws Exception {
        // Each account gets its own e-mail, so the two MEGA clients hold separate sessions.
        linkMega("Home", test.getMethodName() + ".home");
        linkMega("Work", test.getMethodName() + ".work");
        openMoreTab();
        steps("tap:Manage Folders", "tap:Home", "tap:addButton", "type:inputText=Backups", "tap:saveDialogBtn", "back", "back");
        steps("tap:Manage Folders", "tap:" + android.os.Build.MODEL, "tap:Download");
        // Without a "#" the first row is tapped; here that is Trip, which is copied to Work's root
        // to become the backup source.
        steps("tap:actionCopyBtn", "tap:saveDialogBtn", "tap:Work", "tap:nextButton");
        waitFor(() -> myApp.getCopyFoldersQueue().isEmpty());
        // Both ends of this backup are MEGA accounts: the source is Work/Trip and the target is
        // Home/Backups.
        steps("tap:Backup Folder", "tap:addBtn", "tap:Work", "tap:Trip", "tap:nextBtn", "tap:Home", "tap:Backups", "tap:nextBtn", "tap:saveDialogBtn");
        waitFor(() -> rows("BackupMain") == 1);
        assertEquals("Backups[Trip[Photos[Day1[]], a.txt]]", tree(mega("Home"), megaChild(mega("Home"), "Backups")));
        assertEquals("Cloud Drive[Trip[Photos[Day1[]], a.txt]]", tree(mega("Work"), mega("Work").getRootNode()));

        // a new file in the MEGA source is copied when the app opens
        Files.write(new File(downloads, "b.txt").toPath(), "world".getBytes());
        // The Transfer tab copies the local b.txt into Work/Trip, making a new file in the MEGA
        // source.
        steps("tap:menuButton", "tap:tabTransfer", "tap:Close", "tap:" + android.os.Build.MODEL, "tap:Download", "tap:b.txt", "tap:actionCopyBtn",
                "tap:nextButton", "tap:Work", "tap:Trip", "tap:nextButton", "tap:transferBtn", "wait:2");
        restart();
        runStartedService(BackupService.class);
        // After the restart BackupService copies b.txt from Work into Home's Backups/Trip.
        assertEquals("Backups[Trip[Photos[Day1[]], a.txt, b.txt]]", tree(mega("Home"), megaChild(mega("Home"), "Backups")));
    }

    // Sync
    @Test
    public void syncNeedsASubscriptionAndRunsBothWays() throws Exception {
        linkMega();
        openMoreTab();
        makeMegaFolder("Backups");
        // FromMega is created in the MEGA target before any sync, to check the MEGA-to-device
        // direction.
        steps("tap:Manage Folders", "tap:My Mega", "tap:Backups", "tap:addButton", "type:inputText=FromMega", "tap:saveDialogBtn", "back", "back", "back");

        steps("tap:Sync Folders", "tap:addBtn");
        // Without a subscription, adding a sync is refused with a toast and the list stays empty.
        assertEquals("Your subscription has expired or you need to subscribe", ShadowToast.getTextOfLatestToast());
        assertTrue(screen().contains("No sync is available"));

        // The activity's billing helper is replaced; with it, the one-month purchase below sets
        // isSubscribed and hides subBtn.
        activity.billingHelper = new ShellTest.PaidHelper(activity, StringCodec.decode(-41316304491661L));
        steps("tap:subBtn", "tap:sub1month");
        assertTrue(activity.isSubscribed);
        assertEquals(View.GONE, activity.findViewById(R.id.subBtn).getVisibility());
        steps("back");
        createPair("Sync Folders", "SyncMain", 1);
        MegaNode backups = megaChild(mega("My Mega"), "Backups");
        // Unlike a backup, the sync pairs the two folders' contents: Trip's Photos and a.txt land
        // directly in Backups, and FromMega stays.
        assertEquals("Backups[FromMega[], Photos[Day1[]], a.txt]", tree(mega("My Mega"), backups));
        // In the other direction, FromMega is created inside Trip on the device.
        assertTrue(new File(downloads, "Trip/FromMega").isDirectory());
        assertEquals(1, rows("SyncMain"));

        // A new local file and a new MEGA folder, made after the first sync, are expected to cross
        // in opposite directions on the next run.
        Files.write(new File(downloads, "Trip/c.txt").toPath(), "both".getBytes());
        steps("tap:Manage Folders", "tap:My Mega", "tap:Backups", "tap:addButton", "type:inputText=Later", "tap:saveDialogBtn", "back", "back", "back");
        restart();
        runStartedService(SyncService.class);
        assertEquals("Backups[FromMega[], Later[], Photos[Day1[]], a.txt, c.txt]", tree(mega("My Mega"), backups));
        assertTrue(new File(downloads, "Trip/Later").isDirectory());
    }

    @Test
    public void aWholeAccountIsNotBackedUp() throws Exception {
        openMoreTab();
        // Choosing the device root itself is choosing an account, not a folder; nextBtn then
        // refuses with a toast and saves nothing.
        steps("tap:Backup Folder", "tap:addBtn", "tap:" + android.os.Build.MODEL, "tap:nextBtn");
        assertEquals("Currently, you can backup only folders and not an account", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("BackupMain"));
    }

    @Test
    public void deletingABackupDeletesTheTappedRow() throws Exception {
        linkMega();
        openMoreTab();
        makeMegaFolder("Backups");
        createPair("Backup Folder", "BackupMain", 1);
        new File(downloads, "Trip2").mkdirs();
        // A second backup with Trip2 as source, so the list has two rows, Trip and Trip2.
        steps("tap:Backup Folder", "tap:addBtn", "tap:" + android.os.Build.MODEL, "tap:Download", "tap:Trip2", "tap:nextBtn",
                "tap:My Mega", "tap:Backups", "tap:nextBtn", "tap:saveDialogBtn");
        waitFor(() -> rows("BackupMain") == 2);
        // the rows: Trip, Trip2
        steps("tap:Backup Folder", "tap:deleteLayout#2");
        Cursor c = myApp.getDb().rawQuery("select FolderSourceName from BackupMain", null);
        assertTrue(c.moveToFirst());
        assertEquals("Trip", c.getString(0));
        c.close();
    }
}
