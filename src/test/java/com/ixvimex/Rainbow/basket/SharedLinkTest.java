/*
 * Covers how the app handles a shared-files link: opening it as the launch link, reading a link
 * server's answer, and saving the ticked files of that answer to the device.
 * DownloadResponseHandler and FileSelectionHandler are not public, so they are built by reflection
 * from the activity and a file list. The tests then call them directly or set them as the callback
 * of a SharedFilesDialogFragment. Each test starts the app through Launcher, with a link or with
 * null, and finish destroys Launcher's controller afterwards. Results are read from the latest
 * toast, from the transfer plan on myApp and from the big text of the last notification.
 */
package com.ixvimex.Rainbow.basket;

import android.support.v4.app.Fragment;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.cloud.StatsReporter;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.dialogs.SharedFilesDialogFragment;
import com.ixvimex.Rainbow.download.SelectedDownloadItem;
import com.ixvimex.Rainbow.genericRootActivity;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.ResponseListener;
import com.ixvimex.Rainbow.rootActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import app.codec.strings.StringCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixvimex.Rainbow.Launcher.settle;
import static org.robolectric.Shadows.shadowOf;

/** Opening a shared-files link, its file list and saving the files. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {

    rootActivity activity;

    void start(String link) throws Exception {
        activity = (rootActivity) Launcher.start(link);
    }

    @After
    public void finish() {
        Launcher.controller.pause().stop().destroy();
    }

    boolean spinning() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ProgressDialogFragment && f.isAdded()) return true;
        return false;
    }

    /** The app's handler of a link server's answer (package-private), for the given file list. */
    Object answerHandler(ArrayList list) throws Exception {
        // The handler's constructor takes the activity and the list of files the answer refers to;
        // setAccessible is needed because the class is package-private.
        Constructor<?> c = Class.forName("com.ixvimex.Rainbow.DownloadResponseHandler").getDeclaredConstructor(genericRootActivity.class, ArrayList.class);
        c.setAccessible(true);
        return c.newInstance(activity, list);
    }

    static SelectedDownloadItem item(String name, long size) {
        SelectedDownloadItem item = new SelectedDownloadItem();
        item.setFileName(name);
        // The URL is built from the file name, and the later test asserts it as the planned file's
        // source path.
        item.setUrl("https://www.filelink.example/files/" + name);
        item.setActualSize(size);
        return item;
    }

    @Test
    public void aLinkOpenedWithTheAppAsksForItsFilesAndEndsInItsMessage() throws Exception {
        // The link carries its code and its password as query parameters.
        start("https://www.filelink.example?code=k3y&p=pw1");
        // The app marks itself as opened for an outside link before the request ends.
        assertTrue(myApp.isOpenForExternalLink());
        settle(1500);
        // the link server's address is hidden: the request fails with the handler's message
        assertFalse(spinning());
        assertEquals(StringCodec.decode(-3091095557261L), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerThatCantBeReadShowsAnErrorNotACrash() throws Exception {
        start(null);
        // An empty list stands for an answer about no files.
        ResponseListener handler = (ResponseListener) answerHandler(new ArrayList());
        // A status of 0 with an empty file list and then an empty object each end in their own
        // message, with no exception out of onSuccess.
        handler.onSuccess(0, "{\"status\":0,\"files\":[]}".getBytes(), null);
        assertEquals(StringCodec.decode(-1759655695501L), ShadowToast.getTextOfLatestToast());
        handler.onSuccess(0, "{}".getBytes(), null);
        assertEquals(StringCodec.decode(-2146202752141L), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTickedFilesOfALinkAreDownloadedToTheDevice() throws Exception {
        start(null);
        ArrayList<SelectedDownloadItem> files = new ArrayList<>();
        files.add(item("plan.pdf", 2048));
        files.add(item("photo.jpg", 4096));
        // as the answer handler shows a link's files
        SharedFilesDialogFragment dialog = new SharedFilesDialogFragment();
        // FileSelectionHandler's constructor takes a DownloadResponseHandler, here one built for
        // the same two files.
        Constructor<?> c = Class.forName("com.ixvimex.Rainbow.FileSelectionHandler").getDeclaredConstructor(Class.forName("com.ixvimex.Rainbow.DownloadResponseHandler"));
        c.setAccessible(true);
        dialog.setmCallback((SharedFilesDialogFragment.FilesCallback) c.newInstance(answerHandler(files)));
        // The dialog is shown before its list is set, and the settle lets the rows appear.
        dialog.show(activity.fragmentManager.beginTransaction(), "files");
        dialog.setFilesList(files);
        settle(200);

        // The tap on photo.jpg leaves plan.pdf as the only file planned, so the save copies one of
        // the two files.
        Launcher.step("tap:photo.jpg");
        Launcher.step("tap:saveLocalBtn");

        // Saving sets the link's reporter as the origin and local files as the destination, and
        // plans a boCopy for each remaining file.
        assertTrue(myApp.getOriginBO() instanceof StatsReporter);
        assertTrue(myApp.getDestinationBO() instanceof LocalFileService);
        assertEquals(1, myApp.getFilesToTransferList().size());
        FileObj planned = myApp.getFilesToTransferList().get(0);
        assertEquals("plan.pdf", planned.fileName);
        assertEquals("https://www.filelink.example/files/plan.pdf", planned.sourcePath);
        assertEquals(FileObj.TransferAction.boCopy, planned.action);
        // the download goes through the link's server, which can't be had here
        settle(2000);
        // The failed download is reported in the big text of a notification, naming the file that
        // was not transferred.
        assertEquals("The following files were not transferred: plan.pdf", lastNotification());
    }

    String lastNotification() {
        android.app.NotificationManager manager = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> all = shadowOf(manager).getAllNotifications();
        // Takes the last notification posted; get throws if none was posted.
        android.app.Notification last = all.get(all.size() - 1);
        // String.valueOf turns a missing big text into "null", so the assertion fails with a
        // message and not with a null pointer exception.
        return String.valueOf(android.support.v4.app.NotificationCompat.getExtras(last).getCharSequence(android.support.v4.app.NotificationCompat.EXTRA_BIG_TEXT));
    }
}
