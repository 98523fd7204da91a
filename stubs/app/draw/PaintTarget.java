package app.draw;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Stand-in for the PDF library's page renderer (not served): the paints a page's DrawOps set and
 * the canvas they draw on. -1000 and null mean "keep the current value".
 */
public class PaintTarget {
    public static final Paint.Cap defaultEndCap = null;
    public static final Paint.Join defaultLineJoin = null;
    public static final float[] defaultDashPattern = null;

    final Canvas canvas;
    final Paint strokePaint = new Paint();
    final Paint fillPaint = new Paint();

    public PaintTarget(Canvas canvas) {
        this.canvas = canvas;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(FillStyle.antiAlias);
        fillPaint.setAntiAlias(FillStyle.antiAlias);
    }

    public void setStroke(float width, Paint.Cap cap, Paint.Join join, float miterLimit, float[] dash, float phase) {
        if (width != -1000) strokePaint.setStrokeWidth(width);
        if (cap != defaultEndCap) strokePaint.setStrokeCap(cap);
        if (join != defaultLineJoin) strokePaint.setStrokeJoin(join);
        if (miterLimit != -1000) strokePaint.setStrokeMiter(miterLimit);
        if (dash != defaultDashPattern) strokePaint.setPathEffect(new DashPathEffect(dash, phase == -1000 ? 0 : phase));
    }

    public void setFillPaint(FillStyle fill) {
        fillPaint.setColor(fill.color);
    }

    /** Draws the image at the canvas origin and returns the area it covers. */
    public RectF drawPath(PathData path) {
        if (!PathData.showImages || path.bitmap == null) {
            return null;
        }
        canvas.drawBitmap(path.bitmap, 0, 0, fillPaint);
        return new RectF(0, 0, path.bitmap.getWidth(), path.bitmap.getHeight());
    }
}
