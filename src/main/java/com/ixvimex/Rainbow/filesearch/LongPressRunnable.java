/*
 * Posted 600 ms after an accepted press; finds the row under the stored touch point, or -1, and
 * hands that position to the fragment's isDraggable hook.
 */
package com.ixvimex.Rainbow.filesearch;

class LongPressRunnable implements Runnable {
    final SearchFragment fragment;

    LongPressRunnable(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        int position = this.fragment.findItemAt(this.fragment.touchX, this.fragment.touchY);
        this.fragment.isDraggable(position);
    }
}
