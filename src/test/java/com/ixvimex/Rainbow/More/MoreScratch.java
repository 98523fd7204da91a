package com.ixvimex.Rainbow.More;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.myApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MoreScratch {
    static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = Launcher.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }
    static Activity start() throws Exception { return (Activity) call("start", new Class<?>[0]); }
    static void step(String s) throws Exception { call("step", new Class<?>[]{String.class}, s); call("show", new Class<?>[]{int.class, String.class}, 0, s); }

    @Test
    public void folders() throws Exception {
        myApp.showStorageRoots = true;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity a = start();
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        System.out.println("ROOT " + root);
        int pos = myApp.getServiceLists().indexOf("mega");
        android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.servicesListView);
        list.performItemClick(null, pos, pos);
        call("settle", new Class<?>[]{long.class}, 300L);
        step("type:nameText=My Mega");
        step("type:emailText=me@example.com");
        step("type:passwordText=secret");
        step("tap:saveDialogLayout");
        step("tap:menuButton");
        step("tap:tabMore");
        System.out.println("KEYS " + myApp.getServicesCredentials().keySet() + " " + myApp.getServiceLists());
        step("tap:Manage Folders");
        step("tap:" + android.os.Build.MODEL);
        step("tap:" + root.getName());
        step("tap:addButton");
        step("type:inputText=Trip");
        step("tap:saveDialogBtn");
        new File(root, "Trip/Photos/Day1").mkdirs();
        java.nio.file.Files.write(new File(root, "Trip/Photos/a.txt").toPath(), "hello".getBytes());
        step("back");
        step("tap:" + root.getName());
        step("tap:actionCopyBtn");
        step("tap:saveDialogBtn");
        step("tap:My Mega");
        step("tap:nextButton");
        step("wait:2");
        System.out.println("QUEUE " + myApp.getCopyFoldersQueue() + " " + myApp.getTransferQueue());
    }
}
