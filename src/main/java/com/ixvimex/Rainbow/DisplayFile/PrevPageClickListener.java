/*
 * Click listener that moves the preview fragment to the previous PDF page; the fragment keeps the
 * page at or above one.
 */
package com.ixvimex.Rainbow.DisplayFile;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {

    final FilePreviewFragment fragment;

    PrevPageClickListener(FilePreviewFragment filePreviewFragment) {
        this.fragment = filePreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showPrevPage();
    }
}
