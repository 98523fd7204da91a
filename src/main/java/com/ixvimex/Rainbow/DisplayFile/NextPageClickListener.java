/*
 * Click listener that moves the preview fragment to the next PDF page; the fragment checks the
 * page bounds itself.
 */
package com.ixvimex.Rainbow.DisplayFile;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

    final FilePreviewFragment fragment;

    NextPageClickListener(FilePreviewFragment filePreviewFragment) {
        this.fragment = filePreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showNextPage();
    }
}
