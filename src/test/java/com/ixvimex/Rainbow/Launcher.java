package com.ixvimex.Rainbow;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.Rainbow.format.FileFormatter;
import com.ixvimex.Rainbow.menu.account.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import hosts.HostServer;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a user would and takes the steps given in -Dsteps, separated by
 * ';': "tap:NAME" (a view's id name or its text, the one on screen first; "NAME#K" the K-th of several),
 * "longtap:NAME", "type:ID=TEXT", "back", "wait:SECONDS", "web:USER" (a web sign-in as USER); a finger on the screen: "touch:NAME" (down
 * and up), "hold:NAME" (pressed and held), "swipe:NAME=DX" (moved DX pixels sideways), "drag:NAME"
 * (a list row moved onto the basket, basketLayout); "restart" (the app's process killed and started
 * again); "rotate" (the device turned, so the activity is re-created from its saved state). -Dintent=URL starts it with a VIEW intent for URL, as a link opened from a mail.
 * It plays the device too: it starts the stand-in provider hosts first, runs the services the app started, its network takes Evernote's token endpoint there too, one other app opens any file,
 * the media player plays each file for its length and a video view gets its surface.
 * After each step it prints the screen's texts, then the toasts, notifications and intents to other
 * apps since the last step, and saves a PNG under target/screens.
 * It asserts nothing. Run: mvn -q test -Dtest=Launcher -Dsteps="tap:menuButton;tap:More"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static Activity activity;
    public static ActivityController<? extends Activity> controller;

    public static Activity start() throws Exception {
        return start(System.getProperty("intent"));
    }

    /**
     * Starts the manifest's launcher activity; with a URL, the activity the system picks for a VIEW
     * intent of it, as when a link is opened from a mail.
     */
    public static Activity start(String url) throws Exception {
        // a new process: the last one's database connection goes, and the index walks still using it end
        Field db = myApp.class.getDeclaredField("db");
        db.setAccessible(true);
        if (db.get(null) != null) ((android.database.sqlite.SQLiteDatabase) db.get(null)).close();
        db.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packages = context.getPackageManager();
        device(packages);
        Intent intent = packages.getLaunchIntentForPackage(context.getPackageName());
        if (url != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
            ActivityInfo target = packages.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
            intent.setClassName(target.packageName, target.name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = controller.get();
        settle(300);
        return activity;
    }

    /**
     * The device's part: animations off, as on a test device (Robolectric would run a held
     * press's ripple to its end at once), one other app that opens any file, and a media player
     * that plays each file it is given for the file's length (Robolectric's player needs it).
     */
    static void device(PackageManager packages) throws Exception {
        ValueAnimator.setDurationScale(0);
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        if (packages.queryIntentActivities(new Intent(Intent.ACTION_VIEW).setType("application/octet-stream"), 0).isEmpty()) {
            shadowOf(packages).addActivityIfNotPresent(viewer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("*/*");
            shadowOf(packages).addIntentFilterForActivity(viewer, filter);
        }
        Field fd = FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        DataSource.setFileDescriptorTransform((descriptor, offset) -> {
            try {
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + fd.getInt(descriptor))).toString();
            } catch (Exception e) {
                return descriptor.toString();
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(new File((String) ReflectionHelpers.getField(source, "dataSource"))), 0));
        network();
    }

    /**
     * The device's network: while rainbow.hosts is set, it takes https://www.evernote.com (Scribe's
     * own Evernote endpoint, which no setting of the app reaches) to the stand-in hosts as
     * myApp.toUrl takes the others; every other address goes out as before. Installed once per JVM.
     */
    static void network() throws Exception {
        URL https = new URL("https://localhost/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected int getDefaultPort() {
                    return 443;
                }

                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String base = System.getProperty("rainbow.hosts");
                    if (base != null && url.getHost().equals("www.evernote.com")) return new URL(base + "/" + url.getHost() + url.getFile()).openConnection();
                    // the JDK's own handler, which the URL made before this one was installed holds
                    return new URL(https, url.toExternalForm()).openConnection();
                }
            });
        } catch (Error installed) {
            // an earlier start installed it
        }
    }

    /** A media file's length in ms: from its header where Java reads the format (WAV, AU, AIFF), otherwise its size at 128 kbit/s. */
    static int length(File file) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            return (int) (format.getFrameLength() * 1000 / format.getFormat().getFrameRate());
        } catch (Exception e) {
            return (int) (file.length() / 16);
        }
    }

    /** The app's process killed and started again: its kept files and preferences stay, what it held in memory goes. */
    static void restart() throws Exception {
        controller.pause().stop().destroy();
        // what myApp.onCreate loads only when it was kept
        myApp.formatter = new FileFormatter();
        myApp.syncPreferences = new FileFormatter();
        myApp.accountInfo = new AccountInfo();
        RuntimeEnvironment.getApplication().onCreate();
        start(null);
    }

    /** The device turned a quarter: the system re-creates the activity from its saved state. */
    static void rotate() {
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        activity = controller.get();
    }

    /** Lets the main thread (its clock moving with real time) and the app's background work run for a while. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            surfaces();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final Set<SurfaceView> surfaces = new HashSet<>();

    /** The device's part for video views: a surface is made when one shows and goes when it leaves. */
    static void surfaces() {
        if (activity == null) return;
        Set<SurfaceView> showing = new HashSet<>();
        for (View view : shown(activity.getWindow().getDecorView(), new ArrayList<>()))
            if (view instanceof SurfaceView) showing.add((SurfaceView) view);
        List<SurfaceView> changed = new ArrayList<>();
        for (SurfaceView view : showing) if (surfaces.add(view)) changed.add(view);
        for (SurfaceView view : new ArrayList<>(surfaces)) if (!showing.contains(view) && surfaces.remove(view)) changed.add(view);
        for (SurfaceView view : changed) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (showing.contains(view)) callback.surfaceCreated(holder); else callback.surfaceDestroyed(holder);
            }
        }
    }

    /** Runs the services the app started, as the device would; Robolectric only records them. */
    public static void runStartedServices() throws Exception {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, started).create().startCommand(0, 1);
        }
    }

    /** The window on top: the latest showing dialog, or the activity. */
    public static View top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return activity.getWindow().getDecorView();
    }

    /**
     * The view NAME (an id's name or a text; "NAME#K" the K-th of several), on the top window first
     * and on the screen first: a text as written, then a list row scrolled to, then in any case.
     */
    public static View find(String name) {
        int k = 1;
        View view;
        Matcher numbered = Pattern.compile("(.+)#(\\d+)").matcher(name);
        if (numbered.matches()) {
            name = numbered.group(1);
            k = Integer.parseInt(numbered.group(2));
        }
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(name, "id", "android");
        Set<View> windows = new LinkedHashSet<>(Arrays.asList(top(), activity.getWindow().getDecorView()));
        List<View> found = new ArrayList<>();
        for (View window : windows) if (found.isEmpty()) found = matches(window, id, name, false);
        for (View window : windows) if (found.isEmpty() && (view = scrollTo(window, name)) != null) found.add(view);
        for (View window : windows) if (found.isEmpty()) found = matches(window, id, name, true);
        for (View window : windows) if (found.isEmpty() && id != 0 && (view = window.findViewById(id)) != null) found.add(view);
        if (found.size() < k) throw new IllegalArgumentException("no view " + name + (k > 1 ? "#" + k : ""));
        return found.get(k - 1);
    }

    /** The shown views under root with the id or the text: by id before by text, those on the screen first. */
    static List<View> matches(View root, int id, String text, boolean anyCase) {
        List<View> found = new ArrayList<>();
        for (View view : shown(root, new ArrayList<>())) {
            String shows = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
            if (id != 0 && view.getId() == id || shows != null && (anyCase ? text.equalsIgnoreCase(shows) : text.equals(shows))) found.add(view);
        }
        found.sort(Comparator.comparingInt(view -> (view.getId() == id ? 0 : 1) + (view.getGlobalVisibleRect(new Rect()) ? 0 : 2)));
        return found;
    }

    /** The views under view whose own and parents' visibility is VISIBLE, in the order of the tree. */
    static List<View> shown(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    public static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls each list of the window until a row shows the text, as a user would. */
    public static View scrollTo(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                View found = findByText(list, text);
                if (found != null) return found;
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollTo(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a view: a row of a list is picked through its list, otherwise the nearest clickable view is clicked. */
    public static void tap(String name, boolean longPress) {
        View view = find(name);
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (longPress) {
                    // a list with no long-press listener does nothing
                    if (list.getOnItemLongClickListener() != null)
                        list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                } else {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (longPress ? v.isLongClickable() : v.isClickable() || v.hasOnClickListeners()) {
                if (longPress) v.performLongClick(); else v.performClick();
                return;
            }
        }
        if (longPress) view.performLongClick(); else view.performClick();
    }

    /** The list row that holds the view, or the view itself outside a list. */
    static View row(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) return v;
        }
        return view;
    }

    /** One event of a finger at x, y of the window, sent to the window as the screen sends it; then a frame passes. */
    static void finger(View window, long down, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * A finger put down on the middle of the view, held for holdMillis, moved in steps to dx, dy
     * from there and lifted; once moved, it rests a little at the end first, as a finger does.
     */
    static void gesture(View view, long holdMillis, int dx, int dy) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        finger(window, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        for (int i = 1; i <= 4 && (dx != 0 || dy != 0); i++) finger(window, down, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        if (dx != 0 || dy != 0) finger(window, down, MotionEvent.ACTION_MOVE, x + dx + 1, y + dy + 1);
        finger(window, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** A list row pressed until it can be dragged, moved onto the basket (basketLayout) and let go. */
    static void drag(String name) {
        View row = row(find(name)), basket = find("basketLayout");
        int[] from = new int[2], to = new int[2];
        row.getLocationInWindow(from);
        basket.getLocationInWindow(to);
        gesture(row, 250, to[0] + 10 - from[0] - row.getWidth() / 2, to[1] + 10 - from[1] - row.getHeight() / 2);
    }

    public static void step(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) tap(arg, false);
        else if (step.startsWith("longtap:")) tap(arg, true);
        else if (step.startsWith("type:")) ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        else if (step.equals("back")) activity.onBackPressed();
        else if (step.startsWith("wait:")) settle((long) (Double.parseDouble(arg) * 1000));
        else if (step.startsWith("web:")) web(arg);
        else if (step.startsWith("touch:")) gesture(find(arg), 50, 0, 0);
        else if (step.startsWith("hold:")) gesture(row(find(arg)), 1000, 0, 0);
        else if (step.startsWith("swipe:")) gesture(row(find(arg.substring(0, arg.lastIndexOf('=')))), 50, Integer.parseInt(arg.substring(arg.lastIndexOf('=') + 1)), 0);
        else if (step.startsWith("drag:")) drag(arg);
        else if (step.equals("restart")) restart();
        else if (step.equals("rotate")) rotate();
        else throw new IllegalArgumentException("unknown step " + step);
        settle(300);
    }

    /** Takes steps separated by ';' as run() does, each followed by the services the app started. */
    public static void steps(String steps) throws Exception {
        for (String step : steps.split(";")) {
            step(step.trim());
            runStartedServices();
        }
    }

    /** The activity's texts, joined by '|'. */
    public static String screen() {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return String.join("|", out);
    }

    /**
     * The browser's part of a web sign-in: signs in as user on the page the web view was given (its
     * host reached through myApp.toUrl, as the device reaches it) and hands the redirect to the web
     * view's client.
     */
    public static void web(String user) throws Exception {
        WebView web = (WebView) find("webView");
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, url);
        HttpURLConnection connection = (HttpURLConnection) myApp.toUrl(url.replace(" ", "%20")).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.getOutputStream().write(("user=" + URLEncoder.encode(user, "UTF-8")).getBytes("UTF-8"));
        String location = connection.getHeaderField("Location");
        if (location == null) throw new IllegalStateException("sign-in refused: " + connection.getResponseCode());
        if (!client.shouldOverrideUrlLoading(web, location)) web.loadUrl(location);
    }

    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    public static void show(int n, String step) throws Exception {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        View top = top();
        if (top != activity.getWindow().getDecorView()) {
            out.add("| dialog:");
            texts(top, out);
        }
        System.out.println("== " + n + " " + step + ": " + String.join(" | ", out));
        for (String line : said()) System.out.println("   " + line);
        File dir = new File("target/screens");
        dir.mkdirs();
        save(activity.getWindow().getDecorView(), new File(dir, "step" + n + ".png"));
        if (top != activity.getWindow().getDecorView()) save(top, new File(dir, "step" + n + "-dialog.png"));
    }

    static final Set<Object> said = Collections.newSetFromMap(new WeakHashMap<>());

    /** What the app said since the last step: the toasts shown, the notifications posted and the intents sent to other apps. */
    static List<String> said() {
        List<String> out = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (said.add(toast)) out.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
            if (said.add(n)) out.add("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + (text != null ? text : n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        List<Intent> sent = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "startedActivities");
        for (Intent intent : sent) {
            if (said.add(intent)) out.add("intent: " + describe(intent));
        }
        return out;
    }

    /** An intent's action, address, type and extras; a chooser's with the apps it offers. */
    static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()).replace("android.intent.action.", ""));
        if (intent.getData() != null) out.append(' ').append(intent.getData());
        if (intent.getType() != null) out.append(' ').append(intent.getType());
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String[]) value = Arrays.toString((String[]) value);
            if (value instanceof Intent) value = "[" + describe((Intent) value) + "]";
            out.append(", ").append(key.replace("android.intent.extra.", "")).append('=').append(value);
        }
        Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (chosen != null) {
            out.append(", apps:");
            for (ResolveInfo app : activity.getPackageManager().queryIntentActivities(chosen, 0)) out.append(' ').append(app.activityInfo.packageName);
        }
        return out.toString();
    }

    public static void save(View view, File file) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void run() throws Exception {
        HostServer.start(new File("target/hosts"));
        start();
        runStartedServices();
        settle(300);
        show(0, "start");
        String steps = System.getProperty("steps", "");
        int n = 1;
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            step(step.trim());
            runStartedServices();
            settle(300);
            show(n++, step.trim());
        }
    }
}
