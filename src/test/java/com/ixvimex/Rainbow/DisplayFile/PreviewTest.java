/*
 * Each test writes a PNG, a text file, an MP3, an MP4, a file of unknown type and a two-page PDF
 * to external storage, launches the app and opens that folder in the Local tab. It then drives
 * taps through Launcher.step and checks the views and the preview fragment. The fields activity
 * and storage are set in start before any test body runs. preview reads the fragment held by
 * myApp, and player reads its private player by reflection.
 */
package com.ixvimex.Rainbow.DisplayFile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixvimex.Rainbow.Launcher;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.myApp;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Previews from the Local tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class PreviewTest {

    Activity activity;
    File storage;
    /**
     * Static, so the count runs on across every test of the class and each step shown gets its own
     * number.
     */
    static int shown;

    /**
     * Runs the step first and then shows it under the next number.
     */
    void step(String step) throws Exception {
        Launcher.step(step);
        Launcher.show(++shown, step);
    }

    static void write(File file, byte[] data) throws Exception {
        // Creates missing parent folders so files can go into folders that don't exist yet; the
        // stream is closed even when the write fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    @Before
    public void start() throws Exception {
        // Clears the fragment myApp holds so that preview() can't return a fragment left from an
        // earlier test.
        java.lang.reflect.Field single = myApp.class.getDeclaredField("viewFragment");
        single.setAccessible(true);
        single.set(null, null);
        // FileProvider keeps each authority's roots for the process; every test has its own files dir
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // With storage reported as mounted, getExternalStorageDirectory gives a folder the Local
        // tab can list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        myApp.showStorageRoots = true;
        storage = Environment.getExternalStorageDirectory();
        // A 40 by 30 bitmap filled with opaque red, stored as a PNG at full quality.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(new File(storage, "photo.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        write(new File(storage, "note.txt"), "hello".getBytes("UTF-8"));
        // the device's player plays these for their size at 128 kbit/s: 2 s
        write(new File(storage, "song.mp3"), new byte[32000]);
        write(new File(storage, "clip.mp4"), new byte[32000]);
        write(new File(storage, "data.xyz"), new byte[8]);
        PDDocument doc = new PDDocument();
        // Both pages are 200 wide, so pageWidth reads 200 at zoom 1 and scales from there.
        doc.addPage(new PDPage(new PDRectangle(200, 300)));
        doc.addPage(new PDPage(new PDRectangle(200, 300)));
        doc.save(new File(storage, "paper.pdf"));
        doc.close();
        activity = (Activity) Launcher.start();
        // Menu, then Local tab, then the storage folder by its name, so every test starts in the
        // folder holding the files above.
        step("tap:menuButton");
        step("tap:tabLocal");
        step("tap:" + storage.getName());
    }

    FilePreviewFragment preview() {
        return myApp.getViewFragment();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    /** Lets the page renders and the one-second status refresh run. */
    void render() throws Exception {
        // Each round lets pending work settle for 300 ms and then moves the main looper clock on
        // by one second, so delayed posts run; four rounds cover four seconds.
        for (int i = 0; i < 4; i++) {
            Launcher.settle(300L);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    String status() {
        // The first child of pdfView holds the page label, as "current/total".
        return ((android.widget.TextView) preview().pdfView.getChildAt(0)).getText().toString();
    }

    int pageWidth() {
        // The width in pixels of the rendered page bitmap; at zoom 1 it equals the PDF page width
        // of 200.
        return preview().pdfView.pageBitmap.getWidth();
    }

    ShadowMediaPlayer.State player() throws Exception {
        // The player field is private, so it is read by reflection before its shadow state is
        // taken.
        java.lang.reflect.Field field = FilePreviewFragment.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return shadowOf((android.media.MediaPlayer) field.get(preview())).getState();
    }

    @Test
    public void previewsEachKindFromTheLocalTab() throws Exception {
        step("tap:photo.png");
        step("wait:1");
        render();
        assertEquals(View.VISIBLE, view(R.id.imageView).getVisibility());
        assertNotNull(((ImageView) view(R.id.imageView)).getDrawable());
        step("back");

        // with another app for files on the device, the preview offers to open the file there
        step("tap:note.txt");
        assertEquals(View.VISIBLE, view(R.id.webView).getVisibility());
        String url = shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl();
        // The page loads a copy kept under a previews folder, not the file in storage.
        assertTrue(url, url.startsWith("file:///") && url.endsWith("/previews/note.txt"));
        step("tap:openBtn");
        android.content.Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        android.content.Intent open = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The chooser gets a content URI from the app's file provider that points at the same
        // previews copy.
        assertEquals("content://com.ixvimex.Rainbow.fileprovider/previews/note.txt", open.getData().toString());
        step("back");

        step("tap:paper.pdf");
        render();
        assertEquals("1/2", status());
        assertEquals(200, pageWidth());
        step("tap:nextPageBtn");
        render();
        assertEquals("2/2", status());
        step("tap:zoomInBtn");
        render();
        // One zoom-in step multiplies the width by 1.5: 200 becomes 300.
        assertEquals(300, pageWidth());
        step("tap:zoomOutBtn");
        render();
        assertEquals(200, pageWidth());
        step("tap:prevPageBtn");
        render();
        assertEquals("1/2", status());
        step("back");

        step("tap:song.mp3");
        // Audio is started at once, with no surface to wait for.
        assertEquals(ShadowMediaPlayer.State.STARTED, player());
        step("back");

        // two videos one after the other: each starts once its surface is there
        for (int i = 0; i < 2; i++) {
            step("tap:clip.mp4");
            assertEquals(View.VISIBLE, view(R.id.surfaceView).getVisibility());
            assertEquals(ShadowMediaPlayer.State.STARTED, player());
            step("back");
        }

        // a type with no preview opens an empty preview instead of failing
        step("tap:data.xyz");
        // The fragment still reaches resumed with the image hidden, so the preview opened without
        // an image.
        assertTrue(preview().isResumed());
        assertEquals(View.GONE, view(R.id.imageView).getVisibility());
    }

    @Test
    public void pagesAndZoomStayWithinTheirBounds() throws Exception {
        step("tap:paper.pdf");
        render();
        // On the first page the back button is hidden, and the tap below still leaves the label at
        // 1/2.
        assertEquals(View.INVISIBLE, view(R.id.prevPageBtn).getVisibility());
        step("tap:prevPageBtn");
        render();
        assertEquals("1/2", status());
        step("tap:nextPageBtn");
        render();
        // On the last page the next button hides and the back button shows, and one more tap
        // leaves the label at 2/2.
        assertEquals(View.INVISIBLE, view(R.id.nextPageBtn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.prevPageBtn).getVisibility());
        step("tap:nextPageBtn");
        render();
        assertEquals("2/2", status());

        // x1.5 a step, at most 3: 1.5, 2.25, 3
        for (int i = 0; i < 4; i++) {
            step("tap:zoomInBtn");
            render();
        }
        // The fourth tap stays at 3, so the width is 200 times 3, which is 600, and zoom-in is
        // turned off.
        assertEquals(600, pageWidth());
        assertFalse(view(R.id.zoomInBtn).isEnabled());
        // /1.5 a step, at least 0.25
        for (int i = 0; i < 8; i++) {
            step("tap:zoomOutBtn");
            render();
        }
        // From 3: 2, 1.33, 0.89, 0.59, 0.40, 0.26, and the seventh tap would give 0.18, which is
        // held at 0.25. The eighth stays there, so the width is 200 times 0.25, which is 50, and
        // zoom-in works again.
        assertEquals(50, pageWidth());
        assertFalse(view(R.id.zoomOutBtn).isEnabled());
        assertTrue(view(R.id.zoomInBtn).isEnabled());
    }
}
