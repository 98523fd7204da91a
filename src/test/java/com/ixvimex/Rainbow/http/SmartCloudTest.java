/*
 * Sets up a SmartCloud credential whose one member is a local account over the activity's files
 * folder, builds its provider, and sends a listing, an upload and a download-plus-delete through
 * it. The transfers go through TransferTask, which takes a target path, a source service, a
 * destination service and the files. After each job, settle gives the background work and the main
 * looper the stated milliseconds. The checks then count folder-loaded callbacks, read the
 * provider's file list, or read the big text of the last notification.
 */
package com.ixvimex.Rainbow.http;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.localCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.smartCloudCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveCallback;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.filecache.CredentialEntry;
import com.ixvimex.Rainbow.rootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixvimex.Rainbow.Launcher.settle;
import static org.robolectric.Shadows.shadowOf;

/**
 * SmartCloud's server URLs and names are hidden strings, so each of its jobs must end in its
 * own failure path (an empty listing, a "not transferred" notification), never in a crash or a hang.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCloudTest {

    Activity activity;
    CloudService smartCloud;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(rootActivity.class).setup().get();
        smartCloudCredentialObj credential = new smartCloudCredentialObj();
        credential.setName("SmartCloud");
        CredentialEntry member = new CredentialEntry();
        member.credentials = new localCredentialObj();
        // 1 << 30 = 1,073,741,824, set as the member's expiryTime.
        member.credentials.expiryTime = 1 << 30;
        member.path = activity.getFilesDir().getAbsolutePath();
        credential.accounts.add(member);
        // The totals are recomputed after the member is added and before the provider is built
        // from the credential.
        credential.updateTotals();
        smartCloud = credential.createProvider();
    }


    @Test
    public void listingEndsEmpty() throws Exception {
        // An array lets the anonymous callback change the count. Exactly one onFolderLoaded must
        // arrive, together with an empty file list.
        final int[] told = new int[1];
        smartCloud.setDelegate(new DriveCallback() {
            public void onSuccess(String data) { }
            public void onFolderLoaded() { told[0]++; }
            public void isDuplicate() { }
            public void onFailure() { }
        });
        smartCloud.loadFolder("/");
        settle(1500);
        assertEquals(1, told[0]);
        assertEquals(0, smartCloud.availableFiles.size());
    }

    String lastNotificationText() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Only the most recent notification is read. A missing big text becomes "", so the
        // assertion fails with a message instead of a NullPointerException.
        CharSequence text = all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        return text == null ? "" : text.toString();
    }

    FileObj localFile(String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes 100 zero bytes, matching the fileSize given below.
            out.write(new byte[100]);
        }
        FileObj f = new FileObj();
        f.fileName = name;
        f.sourcePath = file.getAbsolutePath();
        f.fileSize = 100;
        f.isDirectory = true;
        f.action = FileObj.TransferAction.boCopy;
        return f;
    }

    @Test
    public void uploadToSmartCloudIsReportedNotTransferred() throws Exception {
        ArrayList<FileObj> files = new ArrayList<>();
        files.add(localFile("up.txt"));
        // Source is Local and destination is SmartCloud at "/". processNext starts the first file,
        // and the task reports the outcome in its notification.
        TransferTask task = new TransferTask(activity, "/", new LocalFileService(), smartCloud, files);
        task.processNext();
        settle(2000);
        assertEquals("The following files were not transferred: up.txt", lastNotificationText());
    }

    @Test
    public void downloadAndDeleteFromSmartCloudAreReportedNotTransferred() throws Exception {
        FileObj copy = new FileObj();
        copy.fileName = "down.txt";
        copy.fileSize = 100;
        copy.action = FileObj.TransferAction.boCopy;
        FileObj delete = new FileObj();
        delete.fileName = "gone.txt";
        delete.action = FileObj.TransferAction.boDelete;
        ArrayList<FileObj> files = new ArrayList<>();
        files.add(copy);
        files.add(delete);
        // The direction is reversed: SmartCloud is the source and the activity's files folder the
        // target, with one copy and one delete in the same task.
        TransferTask task = new TransferTask(activity, activity.getFilesDir().getAbsolutePath(), smartCloud, new LocalFileService(), files);
        task.processNext();
        settle(2000);
        // The failed names are joined by a comma with no space, in the order of the list.
        assertEquals("The following files were not transferred: down.txt,gone.txt", lastNotificationText());
        // A failed download must not leave a file behind in the target folder.
        assertTrue(!new File(activity.getFilesDir(), "down.txt").exists());
    }
}
