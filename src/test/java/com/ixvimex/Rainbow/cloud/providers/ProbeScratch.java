package com.ixvimex.Rainbow.cloud.providers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixvimex.Rainbow.HandleFiles.Obj.*;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.*;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.*;
import com.ixvimex.Rainbow.cloud.*;
import com.ixvimex.Rainbow.http.HttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeScratch {
    final List<String> log = new ArrayList<>();

    class Rec implements DriveCallback, RequestReadyListener, ItemCallback, JsonResponseCallback {
        public void onSuccess(String d) { log.add("onSuccess(" + d + ")"); }
        public void getDescription() { log.add("getDescription"); }
        public void isDuplicate() { log.add("isDuplicate"); }
        public void removeDuplicate() { log.add("removeDuplicate"); }
        public void onRequestReady(HttpRequest r) { log.add("onRequestReady(" + (r == null ? null : r.getUrl() + " " + r.getHeaders()) + ")"); }
        public void onFileReady(FileObj f, HttpRequest r, boolean ok) { log.add("onFileReady(" + ok + " " + (r == null ? null : r.getUrl()) + ")"); }
        public void onResponse(String u, FileObj f, String s, JSONObject j, boolean ok) { log.add("onResponse(" + u + "," + s + "," + j + "," + ok + ")"); }
    }

    static <T extends oauthCredentialObj> T oauth(T c) {
        c.setOauthAccessToken("tok"); c.setConnected(true);
        c.setOauthExpirationDate(System.currentTimeMillis() + 3600_000L);
        return c;
    }

    @Test
    public void probe() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<genericCredentialObj> creds = new ArrayList<>();
        creds.add(oauth(new dropBoxCredentialObj()));
        creds.add(oauth(new driveCredentialObj()));
        creds.add(oauth(new oneDriveCredentialObj()));
        creds.add(oauth(new skyDriveCredentialObj()));
        creds.add(oauth(new boxCredentialObj()));
        creds.add(oauth(new pCloudCredentialObj()));
        shareFileCredentialObj sf = oauth(new shareFileCredentialObj()); sf.setSubDomain("x"); creds.add(sf);
        egnyteCredentialObj eg = oauth(new egnyteCredentialObj()); eg.setDomain("x"); creds.add(eg);
        mediaFireCredentialObj mf = new mediaFireCredentialObj(); mf.setMfSessionToken("s"); mf.setMfTime("1"); mf.setMfSecretKey(1); creds.add(mf);
        iDriveCredentialObj id = new iDriveCredentialObj(); id.setUserID("u"); id.setPassword("p"); creds.add(id);
        pogoPlugCredentialObj pp = new pogoPlugCredentialObj(); pp.setPogoplugToken("t"); pp.setPogoplugDeviceID("d"); pp.setPogoplugServiceID("s"); creds.add(pp);
        copyCredentialObj cp = new copyCredentialObj(); cp.setOauthToken("t"); cp.setOauthTokenSecret("s"); creds.add(cp);
        fourSyncCredentialObj fs = new fourSyncCredentialObj(); fs.setOauthToken("t"); fs.setOauthTokenSecret("s"); creds.add(fs);
        evernoteCredentialObj ev = new evernoteCredentialObj(); ev.setOauthToken("t"); ev.setOauthTokenSecret("s"); creds.add(ev);
        String[] ops = {"loadFolder", "getUserSpace", "downloadFile", "deleteFile", "moveFile", "renameFile", "createFolder", "deleteFolder", "updateFile"};
        for (genericCredentialObj c : creds) {
            for (String op : ops) {
                log.clear();
                String res;
                try {
                    CloudService s = c.createProvider();
                    Rec r = new Rec();
                    s.setDelegate(r); s.setDownloadDelegate(r); s.setTransferDelegate(r); s.setShareDelegate(r);
                    FileObj f = s instanceof PogoPlugService ? new LocalFile() : s instanceof PCloudFileSystem ? new DriveFile() : s instanceof FourSyncClient ? new FourSyncFile() : new FileObj();
                    f.fileName = "a.txt"; f.sourcePath = "id1"; f.targetPath = "https://dl.invalid/a"; f.fileSize = 10;
                    switch (op) {
                        case "loadFolder": s.loadFolder("/"); break;
                        case "getUserSpace": s.getUserSpace(); break;
                        case "downloadFile": s.downloadFile(f); break;
                        case "deleteFile": s.deleteFile(f); break;
                        case "moveFile": s.moveFile(f, "/"); break;
                        case "renameFile": s.renameFile(f, "b.txt"); break;
                        case "createFolder": s.createFolder("new", "/"); break;
                        case "deleteFolder": s.deleteFolder(f); break;
                        case "updateFile": s.updateFile(f); break;
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    res = log.toString();
                } catch (Throwable t) {
                    res = "CRASH " + t + " at " + (t.getStackTrace().length > 0 ? t.getStackTrace()[0] : "");
                }
                System.out.println("PROBE " + c.getClass().getSimpleName() + " " + op + ": " + res);
            }
        }
    }
}
