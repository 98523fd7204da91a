package com.ixvimex.Rainbow.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.ixvimex.Rainbow.*;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.ServicesFragment;
import com.ixvimex.Rainbow.cloud.*;
import com.ixvimex.Rainbow.http.TransferTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.io.*;
import java.util.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpNetMegaCheck {
    static void settle(long ms) throws Exception { long end=System.currentTimeMillis()+ms; do { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20);} while(System.currentTimeMillis()<end); }
    @Test public void megaUploadThenDelete() throws Exception {
        genericRootActivity activity = Robolectric.buildActivity(rootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ServicesFragment services = (ServicesFragment) activity.firstFragment;
        int position = myApp.getServiceLists().indexOf("mega");
        services.servicesListView.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        View form = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ((EditText) form.findViewById(R.id.nameText)).setText("M");
        ((EditText) form.findViewById(R.id.emailText)).setText("m@example.com");
        ((EditText) form.findViewById(R.id.passwordText)).setText("pw");
        form.findViewById(R.id.saveDialogLayout).performClick();
        settle(500);
        CloudService mega = myApp.getServicesCredentials().get("mega").getConnectedList().get(0).createProvider();
        File file = new File(activity.getFilesDir(), "m.txt");
        try (FileOutputStream o = new FileOutputStream(file)) { o.write(new byte[5000]); }
        FileObj f = new FileObj(); f.fileName="m.txt"; f.sourcePath=file.getAbsolutePath(); f.fileSize=5000; f.isDirectory=true; f.action=FileObj.TransferAction.boCopy;
        ArrayList<FileObj> files = new ArrayList<>(); files.add(f);
        TransferTask t = new TransferTask(activity, "/", new LocalFileService(), mega, files);
        t.processNext();
        settle(4000);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) if (e.getKey().getName().startsWith("AsyncTask")) { System.out.println("THREAD " + e.getKey().getName()); for (int i=0;i<Math.min(6,e.getValue().length);i++) System.out.println("   " + e.getValue()[i]); }
        System.out.println("UPLOAD: " + all.get(all.size()-1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        final boolean[] done = {false};
        mega.setDelegate(new DriveCallback(){ public void onSuccess(String d){} public void getDescription(){done[0]=true;} public void isDuplicate(){} public void removeDuplicate(){} });
        mega.loadFolder("/");
        settle(1500);
        System.out.println("LIST: " + done[0] + " " + mega.availableFiles.size());
        for (FileObj x : mega.availableFiles) System.out.println("  " + x.fileName + " " + x.fileSize);
        if (mega.availableFiles.size() > 0) {
            FileObj d = mega.availableFiles.get(mega.availableFiles.size()-1);
            d.action = FileObj.TransferAction.boDelete;
            ArrayList<FileObj> del = new ArrayList<>(); del.add(d);
            new TransferTask(activity, "", mega, null, del).processNext();
            settle(4000);
            all = shadowOf(nm).getAllNotifications();
            System.out.println("DELETE: " + all.get(all.size()-1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        }
    }
}
