package com.ixvimex.Rainbow;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvimex.Rainbow.DisplayFile.FilePreviewFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.SearchService;
import com.ixvimex.Rainbow.HandleFiles.Search.query.TransferQueue;
import com.ixvimex.Rainbow.More.Backup.BackupService;
import com.ixvimex.Rainbow.More.Backup.task.BackupTask;
import com.ixvimex.Rainbow.More.Sync.SyncService;
import com.ixvimex.Rainbow.More.Sync.model.SyncJob;
import com.ixvimex.Rainbow.Services.AccountStore;
import com.ixvimex.Rainbow.Services.Credentials.BO.*;
import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.copyCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.evernoteCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.fourSyncCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.filesearch.DatabaseHelper;
import com.ixvimex.Rainbow.folderjobs.CopyFolderTask;
import com.ixvimex.Rainbow.folderjobs.DeleteFolderTask;
import com.ixvimex.Rainbow.format.FileFormatter;
import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.menu.account.AccountInfo;
import com.ixvimex.Rainbow.sharelink.ShareManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import nz.mega.sdk.MegaApiAndroid;

/**
 * The Application. Its state is static, as every caller reaches it through the class.
 */
public class myApp extends Application {

    private static Context appContext;
    private static genericRootActivity rActivity;
    public static FragmentActivity S;
    /** The one counter of task and notification ids. */
    public static int nextTaskId;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        accountStore = new AccountStore(appContext);
        reloadServices();
        SharedPreferences details = getSharedPreferences("rainbowDetails", MODE_PRIVATE);
        if (details.contains("formatter")) {
            formatter = new Gson().fromJson(details.getString("formatter", null), FileFormatter.class);
            syncPreferences = new Gson().fromJson(details.getString("syncPreferences", null), FileFormatter.class);
        }
        passcodeEnabled = details.getBoolean(passcodeEnabledKey, false);
        oldPassword = details.getString("passcode", "");
        String savedAccount = getSharedPreferences("rainbowDetails", MODE_PRIVATE).getString("rainbowAccount", null);
        if (savedAccount != null) accountInfo = new Gson().fromJson(savedAccount, AccountInfo.class);
        new Handler(Looper.getMainLooper()).post(new AppInitTask(this));
    }

    /** The start-up work, run once the main thread is free. */
    static void runInitTask() {
        appContext.startService(new Intent(appContext, SearchService.class));
        appContext.startService(new Intent(appContext, BackupService.class));
        appContext.startService(new Intent(appContext, SyncService.class));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static genericRootActivity getrActivity() {
        return rActivity;
    }

    public static void setrActivity(genericRootActivity activity) {
        rActivity = activity;
        S = activity;
    }

    /** Shows a message on the main thread; services and callbacks call it from any thread. */
    public static void showMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // ---- accounts and storage ----

    private static HashMap<String, genericCredentialBO> servicesCredentials = new HashMap<>();
    private static final ArrayList<String> serviceLists = new ArrayList<>();
    /** Credential files that could not be read back; saveCredentials keeps them. */
    private static final ArrayList<String> unreadCredentials = new ArrayList<>();
    /** Set when accounts changed; the services list redraws on its next resume. */
    public static boolean servicesChanged;
    /** Which service each linked account belongs to. */
    public static AccountStore accountStore;

    /** Every service by its key; each holds its accounts. */
    public static HashMap<String, genericCredentialBO> getServicesCredentials() {
        return servicesCredentials;
    }

    /** The service keys in the order the lists show them. */
    public static ArrayList<String> getServiceLists() {
        return serviceLists;
    }

    private static void addService(String key, genericCredentialBO service) {
        serviceLists.add(key);
        servicesCredentials.put(key, service);
    }

    /** Builds every service and puts the kept accounts back into them. */
    public static void reloadServices() {
        servicesCredentials = new HashMap<>();
        serviceLists.clear();
        unreadCredentials.clear();
        addService("local", new localCredentialBO());
        servicesCredentials.put("tablocal", servicesCredentials.get("local"));
        addService("dropBox", new dropBoxCredentialBO());
        addService("skyDrive", new skyDriveCredentialBO());
        addService("oneDrive", new oneDriveCredentialBO());
        addService("box", new boxCredentialBO());
        addService("drive", new driveCredentialBO());
        addService("bitcasa", new bitcasaCredentialBO());
        addService("shareFile", new shareFileCredentialBO());
        addService("pCloud", new pCloudCredentialBO());
        addService("surdoc", new surdocCredentialBO());
        addService("copy", new copyCredentialBO());
        addService("evernote", new evernoteCredentialBO());
        addService("fourSync", new fourSyncCredentialBO());
        addService("iDrive", new iDriveCredentialBO());
        addService("mediaFire", new mediaFireCredentialBO());
        addService("mega", new megaCredentialBO());
        addService("sugarSync", new sugarSyncCredentialBO());
        addService("pogoPlug", new pogoPlugCredentialBO());
        addService("egnyte", new egnyteCredentialBO());
        addService("smartCloud", new smartCloudCredentialBO());

        final HashMap<genericCredentialObj, Integer> places = new HashMap<>();
        final HashMap<genericCredentialObj, String> keys = new HashMap<>();
        File[] files = new File(appContext.getFilesDir(), "credentials").listFiles();
        for (File file : files == null ? new File[0] : files) {
            Parcel parcel = Parcel.obtain();
            try (InputStream in = new FileInputStream(file)) {
                byte[] data = readBytes(in);
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
                String key = parcel.readString();
                int place = parcel.readInt();
                genericCredentialObj credential = parcel.readParcelable(genericCredentialObj.class.getClassLoader());
                places.put(credential, place);
                keys.put(credential, key);
            } catch (IOException | RuntimeException e) {
                unreadCredentials.add(file.getName());
                e.printStackTrace();
            }
            parcel.recycle();
        }
        ArrayList<genericCredentialObj> credentials = new ArrayList<>(places.keySet());
        Collections.sort(credentials, new Comparator<genericCredentialObj>() {
            @Override
            public int compare(genericCredentialObj a, genericCredentialObj b) {
                return places.get(a) - places.get(b);
            }
        });
        for (genericCredentialObj credential : credentials) {
            genericCredentialBO service = servicesCredentials.get(keys.get(credential));
            if (service != null) service.getList().add(credential);
        }
        for (String key : serviceLists)
            if (servicesCredentials.get(key).getList().size() > 0) servicesCredentials.get(key).disconnect();
    }

    /** Keeps every account across restarts: one file per account, named by its filename, holding its service key, its place in that service's list and its parcel. */
    public static synchronized void saveCredentials() {
        File dir = new File(appContext.getFilesDir(), "credentials");
        dir.mkdirs();
        ArrayList<String> kept = new ArrayList<>();
        for (String key : serviceLists) {
            ArrayList<genericCredentialObj> list = servicesCredentials.get(key).getList();
            for (int i = 0; i < list.size(); i++) {
                genericCredentialObj credential = list.get(i);
                if (credential.getCredentialFilename() == null || credential.getCredentialFilename().length() == 0)
                    credential.setCredentialFilename(credential.getiD());
                Parcel parcel = Parcel.obtain();
                parcel.writeString(key);
                parcel.writeInt(i);
                parcel.writeParcelable(credential, 0);
                try (OutputStream out = new FileOutputStream(new File(dir, credential.getCredentialFilename()))) {
                    out.write(parcel.marshall());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                parcel.recycle();
                kept.add(credential.getCredentialFilename());
            }
        }
        for (String name : dir.list())
            if (!kept.contains(name) && !unreadCredentials.contains(name)) new File(dir, name).delete();
    }

    /** After an account changed: the screens listing connected services redraw. */
    public static void updateConnectedServices() {
        servicesChanged = true;
    }

    private static genericCredentialObj findCredential(String provider, String credentialId) {
        genericCredentialBO service = servicesCredentials.get(provider);
        if (service != null)
            for (genericCredentialObj credential : service.getList())
                if (credential.getiD().equals(credentialId)) return credential;
        return null;
    }

    /** Keeps the provider's own id of an account (user, drive or permission id) in its extraData. */
    public static void saveAccountId(String provider, String credentialId, String value) {
        genericCredentialObj credential = findCredential(provider, credentialId);
        if (credential == null) return;
        credential.extraData = value;
        saveCredentials();
    }

    /** An account linked without a name takes its user name at the provider. */
    public static void setCloudUserName(String provider, String credentialId, String userName) {
        genericCredentialObj credential = findCredential(provider, credentialId);
        if (credential == null) return;
        credential.setName(userName);
        saveCredentials();
    }

    /** The name of this device's own storage. */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    private static final HashMap<String, MegaApiAndroid> megaApis = new HashMap<>();

    /** The MEGA client of one account (its credential's id), which keeps that account's session; accounts live under the app's files dir. */
    public static synchronized MegaApiAndroid getMegaApi(String account) {
        if (!megaApis.containsKey(account))
            megaApis.put(account, new MegaApiAndroid(null, "Rainbow", appContext.getFilesDir().getAbsolutePath()));
        return megaApis.get(account);
    }

    /** The folder for files on their way to MEGA. */
    public static File getMegaFile() {
        File dir = new File(appContext.getCacheDir(), "mega");
        dir.mkdirs();
        return dir;
    }

    /**
     * Makes every URL of the app; a malformed one gives null. With the setting rainbow.hosts (a
     * base URL on this machine), https://HOST/PATH?QUERY becomes BASE/HOST/PATH?QUERY.
     */
    public static URL toUrl(String url) {
        String hosts = System.getProperty("rainbow.hosts");
        if (hosts != null && url != null && !url.startsWith(hosts) && url.matches("(?is)https?://.+"))
            url = hosts + "/" + url.substring(url.indexOf("://") + 3);
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }
    public static URL createUrl(String url) { return toUrl(url); }
    public static URL c(String url) { return toUrl(url); }
    public static URL makeUrl(String url) { return toUrl(url); }
    public static URL toURL(String url) { return toUrl(url); }
    public static URL buildUrl(String url) { return toUrl(url); }
    public static URL buildRequestUrl(String url) { return toUrl(url); }

    /** A form body: key=value pairs, each part percent-encoded, joined by '&'. */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    /** Percent-encodes what a URL may not hold, keeping its structure. */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%;$");
    }

    /** The OAuth 1 base-string form: lower-case scheme and host, no default port, no query. */
    public static String normalizeUrl(String url) {
        URL u = toUrl(url);
        if (u == null) return url;
        int port = u.getPort();
        String portText = (port == -1 || port == u.getDefaultPort()) ? "" : ":" + port;
        return u.getProtocol().toLowerCase() + "://" + u.getHost().toLowerCase() + portText + u.getPath();
    }

    /** SHA-1 of the text's UTF-8 bytes, as lower-case hex. */
    public static String hashString(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return bytesToHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Reads a whole stream. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }
    public static byte[] a(InputStream in) throws IOException { return readBytes(in); }

    public static void copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static SQLiteDatabase db;
    public static synchronized SQLiteDatabase getDb() {
        if (db == null) db = new DatabaseHelper(appContext).getWritableDatabase();
        return db;
    }

    public static NotificationCompat.Builder getmBuilder() {
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel("transfers", "Transfers", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(appContext, "transfers")
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(appContext.getString(R.string.app_name));
    }

    /** The display settings of sizes and dates. */
    public static FileFormatter formatter = new FileFormatter();

    private static CloudService originBO;
    private static CloudService destinationBO;
    private static final ArrayList<FileObj> filesToTransferList = new ArrayList<>();
    private static final ArrayList<TransferTask> transferQueue = new ArrayList<>();
    public static boolean useExternalStorage;
    public static boolean showStorageRoots;
    private static String lastResponse;

    public static CloudService getOriginBO() { return originBO; }
    public static void setOriginBO(CloudService service) { originBO = service; }
    public static CloudService getDestinationBO() { return destinationBO; }
    public static void setDestinationBO(CloudService service) { destinationBO = service; }
    public static ArrayList<FileObj> getFilesToTransferList() { return filesToTransferList; }
    public static ArrayList<TransferTask> getTransferQueue() { return transferQueue; }
    public static void setLastResponse(String response) { lastResponse = response; }

    // ---- transfer, local files and preview ----

    private static FilePreviewFragment viewFragment;
    private static boolean openForExternalLink;

    /** The one preview screen; each preview hands it its file and request. */
    public static FilePreviewFragment getViewFragment() {
        if (viewFragment == null) {
            viewFragment = new FilePreviewFragment();
        }
        return viewFragment;
    }

    public static Intent createChooser(Intent target, String title) {
        return Intent.createChooser(target, title);
    }

    /** True while a shared link's files are being saved through the transfer screens. */
    public static boolean isOpenForExternalLink() { return openForExternalLink; }
    public static void setOpenForExternalLink(boolean open) { openForExternalLink = open; }

    // ---- search ----

    /** The search tab's basket: files of several accounts to copy or delete. */
    private static final TransferQueue multiTransferBO = new TransferQueue();

    public static TransferQueue getMultiTransferBO() {
        return multiTransferBO;
    }

    // ---- more tab ----

    /** What the More tab's folder screens do: manage folders or rename files. */
    public enum IoTask { MANAGE_FOLDER, RENAME }

    private static IoTask ioTask;
    private static final ArrayList<CopyFolderTask> copyFoldersQueue = new ArrayList<>();
    private static final ArrayList<DeleteFolderTask> deleteFoldersQueue = new ArrayList<>();
    private static final ArrayList<FileObj> folderToTransferList = new ArrayList<>();
    /** The backup and the sync being created; genericRootActivity renews them for each wizard. */
    static BackupTask creatingBO;
    static SyncJob creatingSyncBO;
    /** The sync settings, kept with formatter by savePreferences. */
    public static FileFormatter syncPreferences = new FileFormatter();
    /** The date patterns the user can choose; FileFormatter.dateFormatIndex indexes them. */
    public static String[] dateFormats = {"dd/MM/yyyy", "MM/dd/yyyy", "yyyy-MM-dd", "dd MMM yyyy", "MMM dd, yyyy"};
    public static String passcodeEnabledKey = "passcodeEnabled";
    private static boolean passcodeEnabled;
    private static String oldPassword = "";

    public static IoTask getIoTask() { return ioTask; }
    public static void setIoTask(IoTask task) { ioTask = task; }
    public static ArrayList<CopyFolderTask> getCopyFoldersQueue() { return copyFoldersQueue; }
    public static ArrayList<DeleteFolderTask> getDeleteFoldersQueue() { return deleteFoldersQueue; }
    public static ArrayList<FileObj> getFolderToTransferList() { return folderToTransferList; }
    public static BackupTask getCreatingBO() { return creatingBO; }
    public static SyncJob getCreatingSyncBO() { return creatingSyncBO; }

    /** Keeps both formatters across restarts; onCreate loads them back. */
    public static void savePreferences() {
        appContext.getSharedPreferences("rainbowDetails", MODE_PRIVATE).edit()
                .putString("formatter", new Gson().toJson(formatter))
                .putString("syncPreferences", new Gson().toJson(syncPreferences)).commit();
    }

    public static void setPasscodeEnabled(boolean enabled) { passcodeEnabled = enabled; }
    /** Whether the passcode is asked for when the app opens. */
    public static boolean h() { return passcodeEnabled; }
    public static void setOldPassword(String password) { oldPassword = password; }
    public static String getOldPassword() { return oldPassword; }

    /** Keeps the passcode across restarts; the enabled flag is kept by its caller. */
    public static void applyPasscode() {
        appContext.getSharedPreferences("rainbowDetails", MODE_PRIVATE).edit().putString("passcode", oldPassword).commit();
    }

    // ---- rainbow account ----

    public static AccountInfo accountInfo = new AccountInfo();

    /** Keeps the account across restarts; onCreate loads it back. */
    public static void saveAccountInfo() {
        appContext.getSharedPreferences("rainbowDetails", MODE_PRIVATE).edit()
                .putString("rainbowAccount", new Gson().toJson(accountInfo)).commit();
    }

    public static void saveAccount() {
        saveAccountInfo();
    }

    /** After log-in or registration: the services screen reloads the account's SmartCloud. */
    public static void onAccountLoaded() {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("reloadDataGetSmartCloudAccount"));
    }

    /** Tells the account screens to redraw from accountInfo. */
    public static void refreshAccountInfo() {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("UpdateAccount"));
    }

    /** A bought SmartShare period: the share is extended from its expiry (or today) by that many months. */
    public static void updatePeriod(int months) {
        accountInfo.shareInfo.expirationDate = addMonths(accountInfo.shareInfo.expirationDate, months);
        accountInfo.shareInfo.expired = false;
        saveAccountInfo();
        refreshAccountInfo();
    }

    /** A bought SmartCloud period, as updatePeriod. */
    public static void updateSecondaryPeriod(int months) {
        accountInfo.smartInfo.expirationDate = addMonths(accountInfo.smartInfo.expirationDate, months);
        accountInfo.smartInfo.loaded = true;
        accountInfo.smartInfo.active = false;
        saveAccountInfo();
        refreshAccountInfo();
    }

    private static Date addMonths(Date from, int months) {
        Calendar c = Calendar.getInstance();
        if (from.after(c.getTime())) c.setTime(from);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    /** ShareInfo reports -1 when the enlarged share has expired and falls back to the original size. */
    public static void updateShareStatus(int status) {
        refreshAccountInfo();
    }

    // ---- share ----

    private static ShareManager shareTransferBO;

    /** This device's id for the account and link servers: a UUID made once and kept. */
    public static String getDeviceID() {
        SharedPreferences prefs = appContext.getSharedPreferences("rainbowDetails", MODE_PRIVATE);
        if (!prefs.contains("deviceID")) prefs.edit().putString("deviceID", UUID.randomUUID().toString()).commit();
        return prefs.getString("deviceID", "");
    }

    /** The one share basket of the app. */
    public static ShareManager getShareTransferBO() {
        if (shareTransferBO == null) shareTransferBO = new ShareManager();
        return shareTransferBO;
    }
}
