package com.ixvimex.Rainbow.filesearch;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.Rainbow.HandleFiles.Search.SearchService;
import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.localCredentialObj;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.genericRootActivity;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.rootActivity;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * J19-J21: the search index, the search tab and its basket, run from the app's start over Local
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
        public static String root;
        @RealObject LocalFileService real;

        @Implementation
        public void loadFolder(String folder) {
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
        device = tmp.newFolder("device");
        docs = new File(device, "Docs");
        docs.mkdir();
        write(new File(docs, "report.txt"), "quarterly report");
        write(new File(docs, "notes.txt"), "meeting notes");
        write(new File(device, "alpha.jpg"), "a picture");
        DeviceRoot.root = device.getAbsolutePath();
        myApp.getMultiTransferBO().clear();

        activity = Robolectric.buildActivity(rootActivity.class).setup().get();
        idle();
        genericCredentialBO local = myApp.getServicesCredentials().get("local");
        deviceId = local.getConnectedList().get(0).getiD();
        // a second device account of this user, so the basket can hold files of two accounts
        localCredentialObj tablet = new localCredentialObj();
        tablet.setName("Tablet");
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

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main thread and the transfers' worker threads run until the basket is done. */
    static void waitForTransfer() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            idleFor(100);
            Thread.sleep(20);
        } while (myApp.getMultiTransferBO().isTransferring() && System.currentTimeMillis() < end);
        idle();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Logs a MEGA account in on the services screen, through the MEGA stand-in. */
    void loginMega() {
        ListView services = (ListView) activity.findViewById(R.id.servicesListView);
        int position = myApp.getServiceLists().indexOf("mega");
        services.performItemClick(null, position, position);
        idle();
        View form = shown().getView();
        ((EditText) form.findViewById(R.id.nameText)).setText("My Mega");
        ((EditText) form.findViewById(R.id.emailText)).setText("me@example.com");
        ((EditText) form.findViewById(R.id.passwordText)).setText("secret");
        form.findViewById(R.id.saveDialogLayout).performClick();
        idle();
    }

    /** Runs the index build that the app's start-up asked for. */
    public static void buildIndex() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("start-up starts SearchService", intent);
        } while (!intent.getComponent().getClassName().equals(SearchService.class.getName()));
        Robolectric.buildIntentService(SearchService.class, intent).create().handleIntent();
        idle();
    }

    void openSearchTab() {
        activity.findViewById(R.id.menuButton).performClick();
        activity.findViewById(R.id.tabSearch).performClick();
        idle();
    }

    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        Launcher.texts(view, out);
        return out;
    }

    void tapText(String text) {
        tapText(shown().getView(), text);
    }

    /** Taps the nearest clickable view under root holding the text, or the list row holding it. */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("on screen: " + text, view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, position);
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        idle();
    }

    /** Opens an account of the search tab and then the named folders. */
    SearchFragment2 browse(String account, String... folders) {
        tapText(account);
        for (String folder : folders) tapText(folder);
        return (SearchFragment2) shown();
    }

    /** Sends a touch to a page's overlay, which reads the drags over its list. */
    public static void touch(View overlay, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        overlay.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lays out the window of the view again, as the next frame would. */
    static void layoutNow(View view) {
        View decor = view.getRootView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
    }

    /** Presses a row of the page and waits until its item can be dragged. */
    void press(SearchFragment page, String name) {
        press(page.overlay, page.fileList, name);
    }

    public static void press(View overlay, ListView list, String name) {
        View row = findText(list, name);
        while (row.getParent() != list) row = (View) row.getParent();
        touch(overlay, MotionEvent.ACTION_DOWN, row.getLeft() + 20, row.getTop() + row.getHeight() / 2);
        idleFor(250);
    }

    /** Presses a row of the page and drags its item into the basket. */
    void dragToBasket(SearchFragment page, String name) {
        press(page, name);
        drop(page);
    }

    /** Moves the pressed item into the basket and lets it go. */
    void drop(SearchFragment page) {
        drop(page.overlay, page.basketLayout);
    }

    public static void drop(View overlay, View basket) {
        int bx = basket.getLeft() + 10, by = basket.getTop() + 10;
        touch(overlay, MotionEvent.ACTION_MOVE, bx, by);
        layoutNow(overlay);
        touch(overlay, MotionEvent.ACTION_MOVE, bx + 2, by + 2);
        touch(overlay, MotionEvent.ACTION_UP, bx + 2, by + 2);
    }

    void openBasket(SearchFragment page) {
        openBasket(page.overlay, page.basketLayout);
    }

    /** Taps the basket without moving it, which opens its panel. */
    public static void openBasket(View overlay, View basket) {
        int x = basket.getLeft() + 5, y = basket.getTop() + 5;
        touch(overlay, MotionEvent.ACTION_DOWN, x, y);
        touch(overlay, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    List<String> indexRows(String where) {
        List<String> rows = new ArrayList<>();
        Cursor c = myApp.getDb().rawQuery("select AccountID, Folder, Description, Type from Services where " + where + " order by Description", null);
        while (c.moveToNext()) rows.add(c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
        c.close();
        return rows;
    }

    /** The basket's notification: its id is the number of account groups at the start. */
    String basketNotification(int groups) {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(groups);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    List<String> megaRoot() {
        List<String> names = new ArrayList<>();
        MegaApiJava mega = myApp.getMegaApi(myApp.getServicesCredentials().get("mega").getConnectedList().get(0).getiD());
        for (MegaNode node : mega.getChildren(mega.getRootNode())) names.add(node.getName());
        return names;
    }

    /** The basket's Next, then the MEGA account: its root is the destination folder page. */
    void chooseMegaDestination(SearchFragment page) {
        openBasket(page);
        page.getView().findViewById(R.id.nextBtn).performClick();
        idle();
        tapText("My Mega");
    }

    @Test
    public void j19IndexWalksEveryConnectedAccountAtStartUp() {
        loginMega();
        buildIndex();

        String docsPath = docs.getAbsolutePath();
        List<String> expected = new ArrayList<>();
        expected.add("/|Docs|1");
        expected.add("/|alpha.jpg|0");
        expected.add(docsPath + "|notes.txt|0");
        expected.add(docsPath + "|report.txt|0");
        assertEquals(expected, indexRows("AccountID='" + deviceId + "'"));
        assertEquals(expected, indexRows("AccountID='" + tabletId + "'"));
        // the code's own rule: MEGA accounts are not walked
        assertEquals(0, indexRows("ServiceName='mega'").size());
        assertFalse(activity.getSharedPreferences("rainbowDetails", Context.MODE_PRIVATE).getBoolean(SearchService.runningKey, true));
    }

    @Test
    public void j19AWalkOfThousandsOfNestedFoldersIndexesThemAllAndEnds() throws Exception {
        File folder = device;
        for (int i = 0; i < 1500; i++) {
            new File(folder, "s").mkdir();
            folder = new File(folder, "d");
            folder.mkdir();
        }
        write(new File(folder, "bottom.txt"), "the deepest file");
        buildIndex();

        // Docs and the 3000 folders of the tree, of each device account
        assertEquals(3001, indexRows("AccountID='" + deviceId + "' and Type=1").size());
        assertEquals(folder.getAbsolutePath() + "|bottom.txt|0", indexRows("AccountID='" + tabletId + "' and Description='bottom.txt'").get(0));
        assertFalse(activity.getSharedPreferences("rainbowDetails", Context.MODE_PRIVATE).getBoolean(SearchService.runningKey, true));
    }

    void searchBar(String key) {
        ((EditText) activity.findViewById(R.id.searchEdit)).setText(key);
        activity.findViewById(R.id.searchButton).performClick();
        idle();
    }

    @Test
    public void j20SearchTabBrowsesSearchesByNameAndShowsDetails() {
        buildIndex();
        openSearchTab();
        List<String> accounts = texts(shown().getView());
        assertTrue(accounts.toString(), accounts.contains(android.os.Build.MODEL) && accounts.contains("Tablet"));

        SearchFragment2 docsPage = browse("Tablet", "Docs");
        assertEquals("notes.txt", docsPage.searchResults.results.get(0).fileDetails.fileName);
        assertNotNull(findText(docsPage.fileList, "report.txt"));
        // on a folder page the bar searches in place
        searchBar("tes");
        assertEquals(2, docsPage.searchResults.results.size());
        assertEquals("notes.txt", docsPage.searchResults.results.get(1).fileDetails.fileName);

        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof ServicesFragment);
        // on the accounts list it opens a results page
        searchBar("EPO");
        SearchFragment2 results = (SearchFragment2) shown();
        assertEquals(2, results.searchResults.results.size());
        assertEquals("report.txt", results.searchResults.results.get(0).fileDetails.fileName);

        View row = findText(results.fileList, "report.txt");
        while (row.getParent() != results.fileList) row = (View) row.getParent();
        touch(results.overlay, MotionEvent.ACTION_DOWN, row.getLeft() + 20, row.getTop() + 5);
        idleFor(700);
        touch(results.overlay, MotionEvent.ACTION_UP, row.getLeft() + 20, row.getTop() + 5);
        Dialog info = ShadowDialog.getLatestDialog();
        assertNotNull(info);
        String shownText = String.join("\n", texts(info.getWindow().getDecorView()));
        assertTrue(shownText, shownText.contains("File Info"));
        assertTrue(shownText, shownText.contains("Name: report.txt"));
        assertTrue(shownText, shownText.contains("Size: "));
        assertTrue(shownText, shownText.contains("Cloud Service: local"));
    }

    @Test
    public void j21BasketCopiesAndDeletesFilesOfTwoAccounts() throws Exception {
        loginMega();
        buildIndex();
        openSearchTab();
        SearchFragment2 page = browse(android.os.Build.MODEL, "Docs");
        dragToBasket(page, "report.txt");
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        page = browse("Tablet");
        dragToBasket(page, "alpha.jpg");
        assertEquals("2", page.entriesLabel.getText().toString());

        openBasket(page);
        View deleteRow = findText(page.getView().findViewById(R.id.basketListView), "alpha.jpg");
        while (deleteRow.findViewById(R.id.actionDeleteBtn) == null) deleteRow = (View) deleteRow.getParent();
        deleteRow.findViewById(R.id.actionDeleteBtn).performClick();
        idle();
        chooseMegaDestination(page);
        assertTrue(shown() instanceof TransferFragment);
        activity.findViewById(R.id.nextButton).performClick();
        idle();
        // deletes are confirmed first
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.saveDialogBtn).performClick();
        waitForTransfer();

        assertTrue(megaRoot().toString(), megaRoot().contains("report.txt"));
        assertFalse(new File(device, "alpha.jpg").exists());
        assertTrue(new File(docs, "report.txt").exists());
        assertFalse(myApp.getMultiTransferBO().isTransferring());
        assertEquals("All selected files were successfully transferred", basketNotification(2));
    }

    @Test
    public void aFolderListsItsFoldersBeforeItsFiles() {
        new File(device, "zeta").mkdir();
        buildIndex();
        openSearchTab();
        SearchFragment2 page = browse("Tablet");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.searchResults.results.size(); i++) names.add(page.searchResults.results.get(i).fileDetails.fileName);
        List<String> expected = new ArrayList<>();
        expected.add("Docs");
        expected.add("zeta");
        expected.add("alpha.jpg");
        assertEquals(expected, names);
    }

    @Test
    public void theBasketGroupsFilesByAccountAndTakesEachFileOnce() {
        buildIndex();
        openSearchTab();
        SearchFragment2 page = browse(android.os.Build.MODEL, "Docs");
        dragToBasket(page, "report.txt");
        dragToBasket(page, "report.txt");
        assertEquals("File is already added", ShadowToast.getTextOfLatestToast());
        dragToBasket(page, "notes.txt");
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        page = browse("Tablet", "Docs");
        dragToBasket(page, "report.txt");

        assertEquals("3", page.entriesLabel.getText().toString());
        assertEquals(2, myApp.getMultiTransferBO().getOrganizedDic().size());
        assertEquals(2, myApp.getMultiTransferBO().getOrganizedDic().get(deviceId).size());
        assertEquals(1, myApp.getMultiTransferBO().getOrganizedDic().get(tabletId).size());
        openBasket(page);
        ListView basket = (ListView) page.getView().findViewById(R.id.basketListView);
        assertEquals(2, basket.getCount());
    }

    @Test
    public void nothingIsAddedWhileTheBasketTransfers() throws Exception {
        loginMega();
        buildIndex();
        openSearchTab();
        SearchFragment2 page = browse("Tablet", "Docs");
        dragToBasket(page, "report.txt");
        chooseMegaDestination(page);
        while (!(shown() instanceof SearchFragment2)) {
            activity.onBackPressed();
            idle();
        }
        page = (SearchFragment2) shown();
        press(page, "notes.txt");
        // what TransferFragment's Next does once the destination folder is chosen
        myApp.getMultiTransferBO().setDestinationPath("/");
        myApp.getMultiTransferBO().startTransfer();
        drop(page);
        assertEquals("Please wait until the previous file transferring is finished", ShadowToast.getTextOfLatestToast());
        assertEquals("1", page.entriesLabel.getText().toString());
        waitForTransfer();
        assertTrue(megaRoot().contains("report.txt"));
    }

    @Test
    public void theBasketNamesTheFilesThatFailed() throws Exception {
        loginMega();
        buildIndex();
        openSearchTab();
        SearchFragment2 page = browse("Tablet", "Docs");
        dragToBasket(page, "report.txt");
        dragToBasket(page, "notes.txt");
        new File(docs, "notes.txt").delete();
        chooseMegaDestination(page);
        activity.findViewById(R.id.nextButton).performClick();
        waitForTransfer();
        assertTrue(megaRoot().contains("report.txt"));
        assertEquals("The following files were not transferred: notes.txt", basketNotification(1));
    }
}
