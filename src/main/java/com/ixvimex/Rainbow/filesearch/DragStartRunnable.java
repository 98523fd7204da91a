/*
 * Posted 200 ms after an accepted press on the list; if a row still lies under the stored touch
 * point, it marks the item pressed and shows the drag image there unless that image is already
 * VISIBLE (0).
 */
package com.ixvimex.Rainbow.filesearch;

class DragStartRunnable implements Runnable {
    final SearchFragment fragment;

    DragStartRunnable(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        int position = this.fragment.findItemAt(this.fragment.touchX, this.fragment.touchY);
        if (position != -1) {
            this.fragment.itemPressed = true;
            if (this.fragment.itemLayout.getVisibility() != 0) {
                this.fragment.showItemLayout(this.fragment.touchX, this.fragment.touchY);
            }
        }
    }
}
