/*
 * Robolectric tests that drive the app's Transfer and Local tabs through Launcher.step, as a user
 * would. Before each test, external storage is mounted and holds a.txt, b.txt and docs/c.txt, and
 * then the app is started. The tests then check the screen, the list adapters, the last
 * notification and the files on the shadow storage. Each step is also printed and saved as a
 * numbered screenshot by Launcher.show.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ListView;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.myApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Transfer tab and the Local tab, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class TransferTest {

    Activity activity;
    File storage;


    /**
     * Counts the steps taken through step(); it is incremented before use, so the first screenshot
     * is target/screens/step1.png.
     */
    static int shown;

    /**
     * Launcher.step performs the action and lets the app settle for 300 ms; only then is the
     * screen printed and saved.
     */
    static void step(String step) throws Exception {
        Launcher.step(step);
        Launcher.show(++shown, step);
    }

    /**
     * mkdirs makes any missing parent folders, and an existing file of that name is overwritten;
     * the text is stored as UTF-8 so it can be compared after a round trip.
     */
    static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Before
    public void start() throws Exception {
        // The storage state must be mounted before getExternalStorageDirectory is used and before
        // the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        myApp.showStorageRoots = true;
        storage = Environment.getExternalStorageDirectory();
        // The files are written before Launcher.start, so the app's first listing of the folder
        // already contains them.
        write(storage, "a.txt", "alpha");
        write(storage, "b.txt", "beta");
        write(new File(storage, "docs"), "c.txt", "gamma");
        activity = (Activity) Launcher.start();
    }

    /**
     * Returns the big text of the most recently posted notification; with no notification posted,
     * get(-1) throws, and with no big text the result is the string "null".
     */
    String lastNotification() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        Notification last = all.get(all.size() - 1);
        return String.valueOf(NotificationCompat.getExtras(last).getCharSequence(NotificationCompat.EXTRA_BIG_TEXT));
    }

    @Test
    public void copyToMegaAndBackThenDeleteThere() throws Exception {
        // Saves a MEGA account named ann, then waits two seconds before opening the Transfer tab.
        step("tap:Mega");
        step("type:nameText=ann");
        step("type:emailText=ann@mail.example");
        step("type:passwordText=secret1");
        step("tap:saveDialogLayout");
        step("wait:2");
        step("tap:menuButton");
        step("tap:tabTransfer");
        step("tap:Close");
        step("tap:robolectric");
        // Taps the external storage folder by its own name, the last part of its path.
        step("tap:" + storage.getName());
        step("tap:a.txt");
        step("tap:actionCopyBtn");
        step("tap:b.txt");
        step("tap:actionCopyBtn");
        step("tap:nextButton");
        step("tap:ann");
        step("tap:nextButton");
        step("tap:transferBtn");
        // Waits three seconds so the transfer can end and post its notification before the check.
        step("wait:3");
        assertEquals("All selected files were successfully transferred", lastNotification());

        // back: from the MEGA account to the device's Download folder
        step("tap:ann");
        step("tap:a.txt");
        step("tap:actionCopyBtn");
        step("tap:nextButton");
        step("tap:robolectric");
        step("tap:Download");
        step("tap:nextButton");
        step("tap:transferBtn");
        step("wait:3");
        // The copied file must arrive in the public Download folder with the same bytes, "alpha".
        File back = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.txt");
        assertTrue(back.exists());
        assertEquals("alpha", new String(java.nio.file.Files.readAllBytes(back.toPath()), "UTF-8"));

        // delete b.txt there: only deletions go straight to the summary, which asks first
        step("tap:ann");
        step("tap:b.txt");
        step("tap:actionDeleteBtn");
        step("tap:nextButton");
        step("tap:transferBtn");
        // The deletion only runs after Yes is tapped in the confirmation.
        step("tap:Yes");
        step("wait:3");
        assertEquals("All selected files were successfully transferred", lastNotification());
        step("tap:ann");
        // findByText matches visible texts, trimmed and in any case, so after opening ann only
        // a.txt should be left.
        assertTrue(Launcher.findByText(activity.getWindow().getDecorView(), "a.txt") != null);
        assertTrue(Launcher.findByText(activity.getWindow().getDecorView(), "b.txt") == null);
    }

    /**
     * Looks only at rows the lists have laid out, without scrolling.
     */
    boolean showing(String text) throws Exception {
        return Launcher.findByText(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Counts the adapter's items, not the rows on screen; it throws if the id is not a ListView.
     */
    int rows(int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    @Test
    public void localTabBrowsesTheDeviceFolders() throws Exception {
        step("tap:menuButton");
        step("tap:tabLocal");
        assertEquals("Local files", ((android.widget.TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertTrue(showing("Download"));
        step("tap:" + storage.getName());
        assertTrue(showing("a.txt") && showing("b.txt") && showing("docs"));
        step("tap:docs");
        // After opening docs, the title shows the folder's name and only its own entries are
        // listed.
        assertEquals("docs", ((android.widget.TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertTrue(showing("c.txt"));
        assertFalse(showing("a.txt"));
        // Going back returns to the storage folder's listing.
        step("back");
        assertTrue(showing("a.txt"));
    }

    @Test
    public void turningTheDeviceOnTheSummaryDoesNotStopTheApp() throws Exception {
        for (String s : new String[] {"tap:menuButton", "tap:tabTransfer", "tap:Close", "tap:robolectric", "tap:" + storage.getName(),
                "tap:a.txt", "tap:actionCopyBtn", "tap:nextButton", "tap:robolectric", "tap:Download", "tap:nextButton"}) step(s);
        // The summary screen is open before the device is turned.
        assertTrue(showing("robolectric in Download folder"));
        step("rotate");
        // Passes the whole screen text as the failure message, so a failure shows what was on
        // screen.
        assertTrue(Launcher.screen(), Launcher.screen().contains("Services"));
    }

    @Test
    public void summaryListsCopiesAndDeletesAndAsksBeforeDeleting() throws Exception {
        step("tap:menuButton");
        step("tap:tabTransfer");
        step("tap:Close");
        step("tap:robolectric");
        step("tap:" + storage.getName());
        step("tap:a.txt");
        step("tap:actionCopyBtn");
        step("tap:b.txt");
        step("tap:actionDeleteBtn");
        step("tap:nextButton");
        step("tap:robolectric");
        step("tap:Download");
        step("tap:nextButton");
        assertTrue(showing("robolectric in Download folder"));
        assertEquals(1, rows(R.id.copyListView));
        assertEquals(1, rows(R.id.deleteListView));
        // Each adapter item is a Map, and the file's name is under the key moreChoiceText.
        assertEquals("a.txt", ((java.util.Map<?, ?>) ((ListView) activity.findViewById(R.id.copyListView)).getAdapter().getItem(0)).get("moreChoiceText"));
        assertEquals("b.txt", ((java.util.Map<?, ?>) ((ListView) activity.findViewById(R.id.deleteListView)).getAdapter().getItem(0)).get("moreChoiceText"));
        step("tap:transferBtn");
        // Answering No must leave the transfer queue empty and b.txt untouched.
        step("tap:No");
        assertTrue(myApp.getTransferQueue().isEmpty());
        assertTrue(new File(storage, "b.txt").exists());

        // deletions alone need no destination: straight to the summary, without a copy section
        step("back");
        step("back");
        step("back");
        step("back");
        step("tap:a.txt");
        // After a.txt is tapped, the summary must not show until nextButton is tapped.
        assertTrue(showing("Summary") == false);
        step("tap:nextButton");
        assertTrue(showing("Summary"));
        // With no copies, the copy section is hidden, set to GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.copyLayout).getVisibility());
        step("tap:transferBtn");
        step("tap:Yes");
        step("wait:2");
        // Only b.txt is removed; a.txt stays in storage.
        assertFalse(new File(storage, "b.txt").exists());
        assertTrue(new File(storage, "a.txt").exists());
    }
}
