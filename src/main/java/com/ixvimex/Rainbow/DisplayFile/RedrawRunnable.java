/*
 * Runnable posted with a one-second delay that calls refreshPage again, which reposts it while a
 * render is running.
 */
package com.ixvimex.Rainbow.DisplayFile;

class RedrawRunnable implements Runnable {

    final FilePreviewFragment fragment;

    RedrawRunnable(FilePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshPage();
    }
}
