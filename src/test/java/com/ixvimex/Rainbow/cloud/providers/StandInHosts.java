package com.ixvimex.Rainbow.cloud.providers;

import android.os.Environment;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.myApp;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import hosts.HostServer;

/**
 * What each provider test starts from: the stand-in hosts with their files in a folder of the
 * test's, a device whose storage holds a.txt ("alpha") at the top of Local, and the app started.
 */
public class StandInHosts extends ExternalResource {

    final TemporaryFolder folder = new TemporaryFolder();
    public File storage;

    @Override
    protected void before() throws Throwable {
        folder.create();
        HostServer.start(folder.getRoot());
        myApp.showStorageRoots = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        Files.write(new File(storage, "a.txt").toPath(), "alpha".getBytes("UTF-8"));
        Launcher.start();
    }

    @Override
    protected void after() {
        HostServer.stop();
        HostServer.tokenLifetime = 3600;
        myApp.showStorageRoots = false;
        folder.delete();
    }

    /** The stand-in's folder: provider/user/... */
    public File getRoot() {
        return folder.getRoot();
    }
}
