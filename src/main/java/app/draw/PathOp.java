/*
 * A draw step that draws its path on the target and returns the RectF that drawPath reports.
 */
package app.draw;

import android.graphics.RectF;

class PathOp extends DrawOp {
    public PathOp(PathData path) {
        this.path = path;
    }
    @Override
    public RectF apply(PaintTarget paintBox) {
        return paintBox.drawPath(path);
    }

    PathData path;
}
