/*
 * One animation step: it draws the next spinner frame, then reposts itself on the dialog's handler
 * after delayMillis, and it keeps looping until cancelFrameTicker removes it.
 */
package com.ixvimex.Rainbow.dialogs;

class SpinnerTicker implements Runnable {
    final ProgressDialogFragment dialog;

    SpinnerTicker(ProgressDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.advanceFrame();

        // Loop again
        this.dialog.handler.postDelayed(this.dialog.frameTicker, dialog.delayMillis);
    }
}
