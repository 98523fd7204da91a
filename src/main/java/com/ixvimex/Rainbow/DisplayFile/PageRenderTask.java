/*
 * Background task that draws one PDF page at a given zoom for the preview fragment and then frees
 * the fragment's render slot.
 */
package com.ixvimex.Rainbow.DisplayFile;

import android.util.Log;

class PageRenderTask implements Runnable {

    final FilePreviewFragment fragment;
    final int pageNumber;
    final float zoom;

    PageRenderTask(FilePreviewFragment filePreviewFragment, int pageNumber, float zoom) {
        this.fragment = filePreviewFragment;
        this.pageNumber = pageNumber;
        this.zoom = zoom;
    }

    @Override
    public void run() {
        try {
            if (this.fragment.pdfView.pdfFile != null) {
                this.fragment.drawPage(this.pageNumber, this.zoom);
            }
        } catch (Exception e) {
            Log.e("PDFVIEWER", e.getMessage(), e);
        }
        // Cleared whether or not drawing succeeded, which lets renderPage start the next render
        // and ends the one-second polling in refreshPage.
        this.fragment.renderThread = null;
    }
}
