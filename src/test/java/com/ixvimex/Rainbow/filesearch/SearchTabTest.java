package com.ixvimex.Rainbow.filesearch;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ixvimex.Rainbow.HandleFiles.Search.SearchService;
import com.ixvimex.Rainbow.HandleFiles.Search.query.TransferQueue;
import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.localCredentialObj;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.genericRootActivity;
import com.ixvimex.Rainbow.myApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hosts.HostServer;
import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The search index, the search tab and its basket, run from the app's start over Local
 * files and the MEGA stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTabTest.DeviceRoot.class, instrumentedPackages = "com.ixvimex.Rainbow.cloud")
public class SearchTabTest {

    /**
     * The device's storage for these runs: Local lists this folder as its root ("/"), so the walk
     * covers these files and not the whole host.
     */
    @Implements(LocalFileService.class)
    public static class DeviceRoot {
        /**
         * Static because the shadow is built by Robolectric, not by the test. start() sets it
         * before the app launches, so it is in place before any listing.
         */
        public static String root;
        @RealObject LocalFileService real;

        /**
         * Only "/" is redirected. Any other folder passes through unchanged, so folders below the
         * root carry real absolute paths, as the Docs rows in the index show.
         */
        @Implementation
        public void loadFolder(String folder) {
            // The @Direct reflector calls LocalFileService's own loadFolder. Calling it on real in
            // the ordinary way would come back into this shadow.
            reflector(Real.class, real).loadFolder(folder.equals("/") ? root : folder);
        }

        @ForType(LocalFileService.class)
        interface Real {
            @Direct
            void loadFolder(String folder);
        }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    genericRootActivity activity;
    File device, docs;
    String deviceId, tabletId;

    @Before
    public void start() throws Exception {
        // The layout every expected row is built from: Docs holding report.txt and notes.txt, with
        // alpha.jpg at the top.
        device = tmp.newFolder("device");
        docs = new File(device, "Docs");
        docs.mkdir();
        write(new File(docs, "report.txt"), "quarterly report");
        write(new File(docs, "notes.txt"), "meeting notes");
        write(new File(device, "alpha.jpg"), "a picture");
        DeviceRoot.root = device.getAbsolutePath();
        // The basket lives in app-wide state, so it is emptied before each launch to keep files
        // from earlier tests out.
        myApp.getMultiTransferBO().clear();

        activity = (genericRootActivity) Launcher.start();
        genericCredentialBO local = myApp.getServicesCredentials().get("local");
        // The first connected local account is the device's own, and its id is the AccountID its
        // index rows are stored under.
        deviceId = local.getConnectedList().get(0).getiD();
        // a second device account of this user, so the basket can hold files of two accounts
        localCredentialObj tablet = new localCredentialObj();
        tablet.setName("Tablet");
        // Both local accounts list the same root through the shadow, so the tablet's index rows
        // equal the device's.
        local.getConnectedList().add(tablet);
        tabletId = tablet.getiD();
    }

    public static void write(File f, String text) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void steps(String... steps) throws Exception {
        for (String step : steps) Launcher.step(step);
    }

    /** Lets the main thread and the transfers' worker threads run until the basket is done. */
    static void waitForTransfer() throws InterruptedException {
        // The deadline is 20 s. The loop leaves when isTransferring turns false or the time is up,
        // without failing itself, so a timeout shows up in the callers' assertions. Each round
        // moves the main looper's clock 100 ms and sleeps 20 ms of real time for the worker
        // threads.
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (myApp.getMultiTransferBO().isTransferring() && System.currentTimeMillis() < end);
        // Runs the callbacks posted as the transfer ended, such as the one that sets the
        // notification.
        idle();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Links a MEGA account on the services screen, through the MEGA stand-in. */
    static final String[] LINK_MEGA = {"tap:Mega", "type:nameText=My Mega", "type:emailText=me@example.com", "type:passwordText=secret", "tap:saveDialogLayout"};

    /** Runs the index build that the app's start-up asked for. */
    public static void buildIndex() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Start-up may start other services before SearchService, so these are skipped. The
        // assertion fails if the queue runs out first.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("start-up starts SearchService", intent);
        } while (!intent.getComponent().getClassName().equals(SearchService.class.getName()));
        // handleIntent runs the whole build on the test thread, so the table is complete when it
        // returns.
        Robolectric.buildIntentService(SearchService.class, intent).create().handleIntent();
        idle();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        Launcher.texts(view, out);
        return out;
    }

    List<String> indexRows(String where, String... values) {
        List<String> rows = new ArrayList<>();
        // Each row is read as Folder|Description|Type, sorted by Description. AccountID is
        // selected but left out of the text. The where clause takes the caller's fixed text, and
        // the values are bound as arguments.
        Cursor c = myApp.getDb().rawQuery("select AccountID, Folder, Description, Type from Services where " + where + " order by Description", values);
        while (c.moveToNext()) rows.add(c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
        c.close();
        return rows;
    }

    /** The basket's notification: its id is the number of account groups at the start. */
    String basketNotification(int groups) {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id, so passing the wrong group count gives null.
        Notification n = shadowOf(nm).getNotification(groups);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    List<String> megaRoot() {
        List<String> names = new ArrayList<>();
        MegaApiJava mega = myApp.getMegaApi(myApp.getServicesCredentials().get("mega").getConnectedList().get(0).getiD());
        for (MegaNode node : mega.getChildren(mega.getRootNode())) names.add(node.getName());
        return names;
    }

    @Test
    public void indexWalksEveryConnectedAccountAtStartUp() throws Exception {
        steps(LINK_MEGA);
        buildIndex();

        String docsPath = docs.getAbsolutePath();
        List<String> expected = new ArrayList<>();
        // Rows at the top carry "/" as their folder, because the shadow makes the temporary folder
        // Local's root. Type is 1 for the Docs folder and 0 for files. The order follows
        // Description: "Docs" sorts before "alpha.jpg" because uppercase sorts before lowercase.
        expected.add("/|Docs|1");
        expected.add("/|alpha.jpg|0");
        expected.add(docsPath + "|notes.txt|0");
        expected.add(docsPath + "|report.txt|0");
        assertEquals(expected, indexRows("AccountID=?", deviceId));
        assertEquals(expected, indexRows("AccountID=?", tabletId));
        // the code's own rule: MEGA accounts are not walked
        assertEquals(0, indexRows("ServiceName=?", "mega").size());
        // The default is true, so a key that was never written also fails; the build must have
        // cleared it.
        assertFalse(activity.getSharedPreferences("rainbowDetails", Context.MODE_PRIVATE).getBoolean(SearchService.runningKey, true));
    }

    @Test
    public void withASurDocAccountLinkedTheIndexStillFindsLocalFiles() throws Exception {
        HostServer.start(tmp.newFolder("hosts"));
        try {
            steps("tap:SurDoc", "type:nameText=My SurDoc", "tap:saveDialogLayout", "web:ann", "wait:1");
            buildIndex();
        } finally {
            HostServer.stop();
        }
        steps("tap:menuButton", "tap:tabSearch", "type:searchEdit=EPO", "tap:searchButton");
        assertEquals("report.txt", ((SearchPageFragment) shown()).searchResults.results.get(0).fileDetails.fileName);
    }

    @Test
    public void aWalkOfThousandsOfNestedFoldersIndexesThemAllAndEnds() throws Exception {
        File folder = device;
        // Each of the 1500 levels adds an empty "s" folder and a "d" folder to go down into: 1500
        // × 2 = 3000 folders, plus Docs, gives 3001 for one account. bottom.txt sits 1500 levels
        // deep.
        for (int i = 0; i < 1500; i++) {
            new File(folder, "s").mkdir();
            folder = new File(folder, "d");
            folder.mkdir();
        }
        write(new File(folder, "bottom.txt"), "the deepest file");
        buildIndex();

        // Docs and the 3000 folders of the tree, of each device account
        assertEquals(3001, indexRows("AccountID=? and Type=?", deviceId, "1").size());
        // The tablet shares the root, so it also indexes the deepest file, with its full path as
        // folder.
        assertEquals(folder.getAbsolutePath() + "|bottom.txt|0", indexRows("AccountID=? and Description=?", tabletId, "bottom.txt").get(0));
        assertFalse(activity.getSharedPreferences("rainbowDetails", Context.MODE_PRIVATE).getBoolean(SearchService.runningKey, true));
    }

    @Test
    public void searchTabBrowsesSearchesByNameAndShowsDetails() throws Exception {
        buildIndex();
        steps("tap:menuButton", "tap:tabSearch");
        List<String> accounts = texts(shown().getView());
        // The device's own account is shown under the build's model name, next to the added
        // Tablet.
        assertTrue(accounts.toString(), accounts.contains(android.os.Build.MODEL) && accounts.contains("Tablet"));

        steps("tap:Tablet", "tap:Docs");
        SearchPageFragment docsPage = (SearchPageFragment) shown();
        assertEquals("notes.txt", docsPage.searchResults.results.get(0).fileDetails.fileName);
        assertNotNull(Launcher.findByText(docsPage.fileList, "report.txt"));
        // on a folder page the bar searches in place
        steps("type:searchEdit=tes", "tap:searchButton");
        assertEquals(2, docsPage.searchResults.results.size());
        assertEquals("notes.txt", docsPage.searchResults.results.get(1).fileDetails.fileName);

        // The two backs leave Docs and then Tablet, returning to the accounts list, where the
        // search bar behaves differently.
        steps("back", "back");
        assertTrue(shown() instanceof ServicesFragment);
        // on the accounts list it opens a results page
        steps("type:searchEdit=EPO", "tap:searchButton");
        SearchPageFragment results = (SearchPageFragment) shown();
        // The two results are report.txt from the device and report.txt from the tablet, which
        // share the root.
        assertEquals(2, results.searchResults.results.size());
        assertEquals("report.txt", results.searchResults.results.get(0).fileDetails.fileName);

        // A long press on the result opens its info dialog, whose texts are read from the window's
        // views.
        steps("hold:report.txt");
        Dialog info = ShadowDialog.getLatestDialog();
        assertNotNull(info);
        String shownText = String.join("\n", texts(info.getWindow().getDecorView()));
        assertTrue(shownText, shownText.contains("File Info"));
        assertTrue(shownText, shownText.contains("Name: report.txt"));
        assertTrue(shownText, shownText.contains("Size: "));
        assertTrue(shownText, shownText.contains("Cloud Service: local"));
    }

    @Test
    public void basketCopiesAndDeletesFilesOfTwoAccounts() throws Exception {
        steps(LINK_MEGA);
        buildIndex();
        // This puts report.txt from the device's Docs, notes.txt from the tablet's Docs, and
        // alpha.jpg from the tablet's top folder in the basket: three files in two account groups.
        steps("tap:menuButton", "tap:tabSearch", "tap:" + android.os.Build.MODEL, "tap:Docs", "drag:report.txt", "back", "back",
                "tap:Tablet", "tap:Docs", "drag:notes.txt", "back", "drag:alpha.jpg");
        assertEquals("3", ((SearchPageFragment) shown()).entriesLabel.getText().toString());

        steps("touch:basketLayout");
        // the basket lists its accounts in its own order, each with its files: alpha.jpg, copied
        // after notes.txt, is the tablet's second
        int alpha = new ArrayList<>(myApp.getMultiTransferBO().getOrganizedDic().keySet()).indexOf(tabletId) == 0 ? 2 : 3;
        // alpha.jpg is set to be deleted, and the other two are sent to the linked MEGA account.
        steps("tap:actionDeleteBtn#" + alpha, "tap:nextBtn", "tap:My Mega");
        assertTrue(shown() instanceof TransferFragment);
        // deletes are confirmed first
        steps("tap:nextButton", "tap:saveDialogBtn");
        waitForTransfer();

        // Copies leave their sources in place, while the delete removes alpha.jpg from the shared
        // root.
        assertTrue(megaRoot().toString(), megaRoot().containsAll(List.of("report.txt", "notes.txt")));
        assertFalse(new File(device, "alpha.jpg").exists());
        assertTrue(new File(docs, "report.txt").exists() && new File(docs, "notes.txt").exists());
        assertFalse(myApp.getMultiTransferBO().isTransferring());
        // The id 2 matches the two account groups the basket started with.
        assertEquals("All selected files were successfully transferred", basketNotification(2));
    }

    @Test
    public void aFolderListsItsFoldersBeforeItsFiles() throws Exception {
        // By name, "zeta" would sort after "alpha.jpg". Expecting it before alpha.jpg shows that
        // folders come ahead of files.
        new File(device, "zeta").mkdir();
        buildIndex();
        steps("tap:menuButton", "tap:tabSearch", "tap:Tablet");
        SearchPageFragment page = (SearchPageFragment) shown();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.searchResults.results.size(); i++) names.add(page.searchResults.results.get(i).fileDetails.fileName);
        List<String> expected = new ArrayList<>();
        expected.add("Docs");
        expected.add("zeta");
        expected.add("alpha.jpg");
        assertEquals(expected, names);
    }

    @Test
    public void theBasketGroupsFilesByAccountAndTakesEachFileOnce() throws Exception {
        buildIndex();
        // The second drag of the same file is refused with a toast, and the count stays at one
        // file.
        steps("tap:menuButton", "tap:tabSearch", "tap:" + android.os.Build.MODEL, "tap:Docs", "drag:report.txt", "drag:report.txt");
        assertEquals("File is already added", ShadowToast.getTextOfLatestToast());
        steps("drag:notes.txt", "back", "back", "tap:Tablet", "tap:Docs", "drag:report.txt");

        SearchPageFragment page = (SearchPageFragment) shown();
        assertEquals("3", page.entriesLabel.getText().toString());
        // Groups are keyed by account id. The tablet's report.txt is a different account's file,
        // so it is not a duplicate of the device's.
        assertEquals(2, myApp.getMultiTransferBO().getOrganizedDic().size());
        assertEquals(2, myApp.getMultiTransferBO().getOrganizedDic().get(deviceId).size());
        assertEquals(1, myApp.getMultiTransferBO().getOrganizedDic().get(tabletId).size());
        steps("touch:basketLayout");
        ListView basket = (ListView) page.getView().findViewById(R.id.basketListView);
        // The basket shows two rows, matching the two account groups rather than the three files.
        assertEquals(2, basket.getCount());
    }

    @Test
    public void nothingIsAddedWhileTheBasketTransfers() throws Exception {
        steps(LINK_MEGA);
        buildIndex();
        steps("tap:menuButton", "tap:tabSearch", "tap:Tablet", "tap:Docs", "drag:report.txt");
        SearchPageFragment page = (SearchPageFragment) shown();
        // the basket's transfer is on, as startTransfer marks it first (the stand-ins end one within a step)
        Field transferring = TransferQueue.class.getDeclaredField("transferring");
        transferring.setAccessible(true);
        transferring.set(myApp.getMultiTransferBO(), true);
        steps("drag:notes.txt");
        assertEquals("Please wait until the previous file transferring is finished", ShadowToast.getTextOfLatestToast());
        // The refused drag leaves the count at 1.
        assertEquals("1", page.entriesLabel.getText().toString());
        transferring.set(myApp.getMultiTransferBO(), false);
        steps("touch:basketLayout", "tap:nextBtn", "tap:My Mega", "tap:nextButton");
        waitForTransfer();
        assertTrue(megaRoot().contains("report.txt"));
    }

    @Test
    public void theBasketNamesTheFilesThatFailed() throws Exception {
        steps(LINK_MEGA);
        buildIndex();
        steps("tap:menuButton", "tap:tabSearch", "tap:Tablet", "tap:Docs", "drag:report.txt", "drag:notes.txt");
        // notes.txt is removed after it is in the basket but before the transfer, so its copy
        // fails while report.txt goes through. The notification id is 1 for the single account
        // group.
        new File(docs, "notes.txt").delete();
        steps("touch:basketLayout", "tap:nextBtn", "tap:My Mega", "tap:nextButton");
        waitForTransfer();
        assertTrue(megaRoot().contains("report.txt"));
        assertEquals("The following files were not transferred: notes.txt", basketNotification(1));
    }
}
