package app.draw;

import android.graphics.RectF;

/**
 * Stand-in for the PDF library's drawing command base (not served): one step of a page, applied to
 * a PaintTarget; it returns the area it drew on, or null.
 */
public abstract class DrawOp {
    public abstract RectF apply(PaintTarget paintBox);
}
