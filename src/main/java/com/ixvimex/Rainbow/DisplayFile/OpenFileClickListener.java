/*
 * Click listener that calls openWithExternalApp, which hands the fragment's open intent to an app
 * chooser.
 */
package com.ixvimex.Rainbow.DisplayFile;

import android.view.View;

class OpenFileClickListener implements View.OnClickListener {

    final FilePreviewFragment fragment;

    OpenFileClickListener(FilePreviewFragment filePreviewFragment) {
        this.fragment = filePreviewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.openWithExternalApp();
    }
}
