/*
 * Turns raw touches on the overlay above the search list into taps, basket drags and drags of a
 * list item onto the basket. A down press either starts a basket drag or asks the fragment whether
 * the row can be picked up, then schedules the drag-start and long-press runnables. Moves past the
 * threshold cancel both runnables and move the basket or the item. Up or cancel clears every
 * gesture flag.
 */
package com.ixvimex.Rainbow.filesearch;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {
    final SearchFragment fragment;

    OverlayTouchListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        // Clamps the point to the overlay so moved views are never placed above or left of it.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x > this.fragment.overlay.getRight()) {
            x = this.fragment.overlay.getRight();
        }
        if (y > this.fragment.overlay.getHeight()) {
            y = this.fragment.overlay.getHeight();
        }
        // Actions 1 and 3 are MotionEvent ACTION_UP and ACTION_CANCEL; 0 below is ACTION_DOWN and
        // 2 is ACTION_MOVE.
        if (action == 1 || action == 3) {
            // Without this, a short press would still show the drag image or fire the long-press
            // hook after the finger is lifted.
            this.fragment.handler.removeCallbacks(this.fragment.longPressRunnable);
            this.fragment.handler.removeCallbacks(this.fragment.dragStartRunnable);
            if (this.fragment.dragged || this.fragment.itemPressed) {
                this.fragment.itemLayout.setVisibility(View.INVISIBLE);
            }
            // A tap on the basket without moving it opens its contents.
            if (this.fragment.pendingDrag && !this.fragment.dragActive && !this.fragment.dragged) {
                this.fragment.showBasket();
            }
            // Resetting all four flags makes the next gesture start with nothing pressed, pending
            // or dragged.
            this.fragment.dragged = false;
            this.fragment.pendingDrag = false;
            this.fragment.itemPressed = false;
            this.fragment.dragActive = false;
            return true;
        } else if (action == 0) {
            this.fragment.touchX = x;
            this.fragment.touchY = y;
            RectF basketRect = new RectF(this.fragment.basketLayout.getLeft(), this.fragment.basketLayout.getTop(), this.fragment.basketLayout.getRight(), this.fragment.basketLayout.getBottom());
            if (basketRect.contains(x, y)) {
                this.fragment.pendingDrag = true;
                // The offset is where inside the basket the finger landed, so moveView keeps that
                // point under the finger.
                this.fragment.dragOffsetX = x - this.fragment.basketLayout.getLeft();
                this.fragment.dragOffsetY = y - this.fragment.basketLayout.getTop();
                return true;
            }
            int index = this.fragment.findItemAt(x, y);
            boolean selectable = this.fragment.onItemPressed(index);
            if (selectable) {
                // Zero offsets make the drag image's top-left corner follow the finger.
                this.fragment.dragOffsetX = 0;
                this.fragment.dragOffsetY = 0;
                this.fragment.handler.postDelayed(this.fragment.longPressRunnable, 600L);
                this.fragment.handler.postDelayed(this.fragment.dragStartRunnable, 200L);
                this.fragment.moveView(x, y, this.fragment.itemLayout);
            }
            if (selectable) {
                this.fragment.fileList.onTouchEvent(event);
            }
            // Returning false for a row that cannot be picked up leaves this gesture unconsumed by
            // the overlay.
            return selectable;
        } else if (action != 2) {
            // Other actions, such as extra pointers, are consumed with no effect.
            return true;
        } else {
            // Moves of more than 5 px on either axis cancel pending presses and drag the basket or the item.
            if (StrictMath.abs(this.fragment.touchX - x) > 5 || StrictMath.abs(this.fragment.touchY - y) > 5) {
                // The distance is measured from the down position, since touchX and touchY are
                // only set on ACTION_DOWN.
                this.fragment.handler.removeCallbacks(this.fragment.longPressRunnable);
                this.fragment.handler.removeCallbacks(this.fragment.dragStartRunnable);
                if (this.fragment.pendingDrag) {
                    this.fragment.dragActive = true;
                    this.fragment.moveView(x, y, this.fragment.basketLayout);
                    return true;
                } else if (this.fragment.itemPressed) {
                    this.fragment.moveView(x, y, this.fragment.itemLayout);
                    // Checking on every move adds the item as soon as it fits inside the basket,
                    // without waiting for the finger to lift; dropItem then clears itemPressed, so
                    // later moves fall through to the list.
                    this.fragment.dropItem();
                    this.fragment.dragged = true;
                    return true;
                }
            }
            // Small moves, and moves with nothing being dragged, go to the list so it can still
            // scroll.
            this.fragment.fileList.onTouchEvent(event);
            return false;
        }
    }
}
