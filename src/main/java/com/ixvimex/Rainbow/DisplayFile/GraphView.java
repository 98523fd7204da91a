package com.ixvimex.Rainbow.DisplayFile;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

/**
 * Shows one rendered PDF page with a status line above it. Pages are drawn on a worker thread, so
 * the views are only changed through posts to the main thread.
 */
public class GraphView extends LinearLayout {
    d.c.a.k pdfFile;
    d.c.a.k.Page pdfPage;
    Bitmap pageBitmap;
    ImageView imageView;
    private TextView statusView;
    private String status = "";

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PDFBoxResourceLoader.init(context.getApplicationContext());
        setOrientation(VERTICAL);
        statusView = new TextView(context);
        addView(statusView);
        imageView = new ImageView(context);
        HorizontalScrollView across = new HorizontalScrollView(context);
        across.addView(imageView);
        ScrollView down = new ScrollView(context);
        down.addView(across);
        addView(down);
    }

    void setPageBitmap(Bitmap bitmap) {
        pageBitmap = bitmap;
    }

    void updateImage() {
        post(new BitmapUpdater(this));
    }

    void updateStatus() {
        post(new GraphViewRefresher(this));
    }

    /** The page number once a page is drawn, the last message before that. */
    void refreshDisplay() {
        if (pageBitmap != null && pdfPage != null) {
            statusView.setText(pdfPage.getPageNumber() + "/" + pdfFile.getNumPages());
        } else {
            statusView.setText(status);
        }
    }

    void showMessage(String message) {
        Log.d("PDFVIEWER", message);
        status = message;
        updateStatus();
    }
}
