package com.ixvimex.Rainbow;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hosts.HostServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a user would and takes the steps given in -Dsteps, separated by
 * ';': "tap:NAME" (a view's id name or its text), "longtap:NAME", "type:ID=TEXT", "back",
 * "wait:SECONDS", "web:USER" (a web sign-in as USER). It starts the stand-in provider hosts first. After each step it runs the services the app started, prints the screen's texts, a new toast and the intents sent to other apps, and saves a PNG under target/screens.
 * It asserts nothing. Run: mvn -q test -Dtest=Launcher -Dsteps="tap:menuButton;tap:More"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static Activity activity;

    /** Starts the manifest's launcher activity. */
    public static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(300);
        return activity;
    }

    /** Lets the main thread (its clock moving with real time) and the app's background work run for a while. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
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

    public static View find(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(name, "id", "android");
        View root = top();
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) view = findByText(root, name);
        if (view == null && root != activity.getWindow().getDecorView()) {
            root = activity.getWindow().getDecorView();
            view = id != 0 ? root.findViewById(id) : null;
            if (view == null) view = findByText(root, name);
        }
        if (view == null) view = scrollTo(root, name);
        if (view == null) throw new IllegalArgumentException("no view " + name);
        return view;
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

    public static void step(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) tap(arg, false);
        else if (step.startsWith("longtap:")) tap(arg, true);
        else if (step.startsWith("type:")) ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        else if (step.equals("back")) activity.onBackPressed();
        else if (step.startsWith("wait:")) settle((long) (Double.parseDouble(arg) * 1000));
        else if (step.startsWith("web:")) web(arg);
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

    static int toasts;
    static Intent intent;

    public static void show(int n, String step) throws Exception {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        View top = top();
        if (top != activity.getWindow().getDecorView()) {
            out.add("| dialog:");
            texts(top, out);
        }
        if (ShadowToast.shownToastCount() != toasts && ShadowToast.shownToastCount() > 0) out.add("| toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (sent != null && sent != intent) {
            intent = sent;
            if (sent.getParcelableExtra(Intent.EXTRA_INTENT) != null) sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            out.add("| intent: " + sent.getAction() + " " + String.valueOf(sent.getExtras()).replace('\n', ' '));
        }
        System.out.println("== " + n + " " + step + ": " + String.join(" | ", out));
        File dir = new File("target/screens");
        dir.mkdirs();
        save(activity.getWindow().getDecorView(), new File(dir, "step" + n + ".png"));
        if (top != activity.getWindow().getDecorView()) save(top, new File(dir, "step" + n + "-dialog.png"));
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
