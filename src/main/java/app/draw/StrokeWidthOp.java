/*
 * A draw step holding a stroke width; apply returns null without calling the target.
 */
package app.draw;

import android.graphics.RectF;

class StrokeWidthOp extends DrawOp {
    public StrokeWidthOp(float width) {
        this.width = width;
    }
    @Override
    public RectF apply(PaintTarget paintBox) {
        return null;
    }
    float width;
}
