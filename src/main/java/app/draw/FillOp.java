/*
 * A draw step that sets the target's fill paint and returns null, giving no drawn bounds.
 */
package app.draw;

import android.graphics.RectF;

class FillOp extends DrawOp {
    public FillOp(FillStyle fill) {
        this.fill = fill;
    }
    @Override
    public RectF apply(PaintTarget paintBox) {
        paintBox.setFillPaint(fill);
        return null;
    }

    FillStyle fill;
}
