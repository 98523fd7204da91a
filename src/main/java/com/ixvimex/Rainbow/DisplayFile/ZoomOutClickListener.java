/*
 * Click listener that asks the preview fragment to zoom out; the fragment keeps the zoom at or
 * above 0.25.
 */
package com.ixvimex.Rainbow.DisplayFile;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {

    final FilePreviewFragment fragment;

    ZoomOutClickListener(FilePreviewFragment filePreviewFragment) {
        this.fragment = filePreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.zoomOut();
    }
}
