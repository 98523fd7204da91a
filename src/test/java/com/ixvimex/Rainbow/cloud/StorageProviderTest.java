package com.ixvimex.Rainbow.cloud;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.megaCredentialObj;
import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.rootActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * File operations through the MEGA stand-in and Local files: the providers come from the credentials the
 * Services screens make, transfers run through the app's TransferTask.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageProviderTest {

    Activity activity;
    File dir;

    /** What a provider reported to the delegate the app sets on it. */
    static class Delegate implements DriveCallback {
        String success;
        boolean listed, failed;
        public void onSuccess(String data) { success = data; }
        public void onFolderLoaded() { listed = true; }
        public void isDuplicate() { }
        public void onFailure() { failed = true; }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(rootActivity.class).setup().get();
        settle(() -> false, 300);
        dir = new File(activity.getFilesDir(), "device");
        dir.mkdirs();
    }

    /**
     * Runs the main thread, its clock going with the real one, until the condition holds
     * (background transfers run meanwhile).
     */
    static void settle(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) return;
            Thread.sleep(10);
        }
    }

    /** Adds a MEGA account the way the Services tab does: the MEGA row, the form, Login. */
    CloudService megaAccount(String email, String password) throws Exception {
        ListView services = activity.findViewById(R.id.servicesListView);
        services.performItemClick(null, myApp.getServiceLists().indexOf("mega"), 0);
        settle(() -> false, 200);
        ((EditText) activity.findViewById(R.id.emailText)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordText)).setText(password);
        ((EditText) activity.findViewById(R.id.nameText)).setText("My MEGA");
        activity.findViewById(R.id.saveDialogLayout).performClick();
        ArrayList<genericCredentialObj> accounts = myApp.getServicesCredentials().get("mega").getConnectedList();
        settle(() -> !accounts.isEmpty(), 3000);
        return accounts.get(accounts.size() - 1).createProvider();
    }

    CloudService local() {
        return myApp.getServicesCredentials().get("local").getConnectedList().get(0).createProvider();
    }

    static Delegate list(CloudService service, String folder) throws Exception {
        Delegate d = new Delegate();
        service.setDelegate(d);
        service.loadFolder(folder);
        settle(() -> d.listed, 5000);
        assertTrue("listed " + folder, d.listed);
        return d;
    }

    static FileObj named(CloudService service, String name) {
        for (FileObj f : service.getAvailableFiles())
            if (f.fileName.equals(name)) return f;
        return null;
    }

    /** Runs the app's transfer queue and returns its failed names ("" when all went). */
    static String transfer(String destination, CloudService from, CloudService to, FileObj file) throws Exception {
        ArrayList<FileObj> files = new ArrayList<>();
        files.add(file);
        String[] failed = new String[1];
        TransferTask task = new TransferTask(myApp.getAppContext(), destination, from, to, files);
        task.setCallback((t, names) -> failed[0] = names);
        task.processNext();
        settle(() -> failed[0] != null, 10000);
        assertNotNull("transfer finished", failed[0]);
        return failed[0];
    }

    static Delegate run(CloudService service, Runnable op) throws Exception {
        Delegate d = new Delegate();
        service.setDelegate(d);
        op.run();
        settle(() -> d.success != null || d.failed, 5000);
        return d;
    }

    @Test
    public void megaOperations() throws Exception {
        Files.write(new File(dir, "notes.txt").toPath(), "hello mega".getBytes());
        CloudService mega = megaAccount("me@example.org", "secret");
        CloudService device = local();

        // create a folder, upload into it, list it
        Delegate made = run(mega, () -> mega.createFolder("Docs", "/"));
        assertNotNull(made.success);
        list(device, dir.getPath());
        assertEquals("", transfer(made.success, device, mega, named(device, "notes.txt")));
        list(mega, made.success);
        FileObj notes = named(mega, "notes.txt");
        assertEquals(10, notes.fileSize);
        assertTrue(notes.isDirectory); // "is a file"

        // used space
        Delegate space = run(mega, mega::getUserSpace);
        assertEquals(10, new JSONObject(space.success).getLong("Used"));
        assertTrue(new JSONObject(space.success).getLong("Total") > 10);

        // download into the device folder
        File back = new File(activity.getFilesDir(), "back");
        back.mkdirs();
        assertEquals("", transfer(back.getPath(), mega, device, notes));
        assertEquals("hello mega", new String(Files.readAllBytes(new File(back, "notes.txt").toPath())));

        // rename, then delete the file and the folder
        assertEquals("", run(mega, () -> mega.renameFile(notes, "old.txt")).success);
        list(mega, made.success);
        FileObj old = named(mega, "old.txt");
        assertNotNull(old);
        old.action = FileObj.TransferAction.boDelete;
        assertEquals("", transfer("", mega, null, old));
        assertTrue(list(mega, made.success).listed && mega.getAvailableFiles().isEmpty());
        list(mega, "/");
        assertEquals("", run(mega, () -> mega.deleteFolder(named(mega, "Docs"))).success);
        list(mega, "/");
        assertNull(named(mega, "Docs"));

        // no share link for MEGA: the Share action stays off
        assertFalse(mega.isReady());
    }

    @Test
    public void localOperations() throws Exception {
        Files.write(new File(dir, "a.txt").toPath(), "local bytes".getBytes());
        CloudService device = local();

        Delegate made = run(device, () -> device.createFolder("Sub", dir.getPath()));
        assertEquals(new File(dir, "Sub").getPath(), made.success);
        list(device, dir.getPath());
        assertFalse(named(device, "Sub").isDirectory);
        assertEquals(11, named(device, "a.txt").fileSize);

        // upload and download are the same copy between two folders of the device
        assertEquals("", transfer(made.success, device, device, named(device, "a.txt")));
        assertEquals("local bytes", new String(Files.readAllBytes(new File(dir, "Sub/a.txt").toPath())));
        // a second copy keeps the first one and takes a numbered name
        assertEquals("", transfer(made.success, device, device, named(device, "a.txt")));
        assertTrue(new File(dir, "Sub/a.txt(1)").exists());

        assertEquals("", run(device, () -> device.renameFile(named(device, "a.txt"), "b.txt")).success);
        assertTrue(new File(dir, "b.txt").exists());

        list(device, new File(dir, "Sub").getPath());
        FileObj copy = named(device, "a.txt");
        copy.action = FileObj.TransferAction.boDelete;
        assertEquals("", transfer("", device, null, copy));
        assertFalse(new File(dir, "Sub/a.txt").exists());
        assertFalse(device.isReady());
    }

    @Test
    public void megaFailuresEndTheirJobs() throws Exception {
        Files.write(new File(dir, "notes.txt").toPath(), "hello mega".getBytes());
        CloudService mega = megaAccount("me@example.org", "secret");
        CloudService device = local();

        // an upload into a folder removed meanwhile is a failed file, and the queue goes on
        String docs = run(mega, () -> mega.createFolder("Docs", "/")).success;
        list(mega, "/");
        assertEquals("", run(mega, () -> mega.deleteFolder(named(mega, "Docs"))).success);
        list(device, dir.getPath());
        assertEquals("notes.txt", transfer(docs, device, mega, named(device, "notes.txt")));

        // a session the server no longer knows: an empty listing and no space figures, no hang
        megaCredentialObj stale = new megaCredentialObj();
        stale.setmSessionToken("gone:gone");
        CloudService lost = stale.createProvider();
        assertTrue(list(lost, "/").listed && lost.getAvailableFiles().isEmpty());
        assertTrue(run(lost, lost::getUserSpace).failed);
    }

    @Test
    public void localRefusals() throws Exception {
        File full = new File(dir, "Full");
        full.mkdirs();
        Files.write(new File(full, "x.txt").toPath(), "x".getBytes());
        CloudService device = local();
        list(device, dir.getPath());

        // a folder with files in it is not deleted (folder jobs empty it first)
        assertTrue(run(device, () -> device.deleteFolder(named(device, "Full"))).failed);
        assertTrue(new File(full, "x.txt").exists());
        // no folder is made in a parent that is not there, no rename of a file that is gone
        assertTrue(run(device, () -> device.createFolder("New", new File(dir, "none").getPath())).failed);
        FileObj gone = new FileObj();
        gone.sourcePath = new File(dir, "gone.txt").getPath();
        assertTrue(run(device, () -> device.renameFile(gone, "b.txt")).failed);
    }
}
