/*
 * Click listener that asks the preview fragment to zoom in; the fragment caps the zoom at 3.0.
 */
package com.ixvimex.Rainbow.DisplayFile;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
    final FilePreviewFragment fragment;

    ZoomInClickListener(FilePreviewFragment filePreviewFragment) {
        this.fragment = filePreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.zoomIn();
    }
}
