/*
 * Holds stroke settings given through setters and sends them all to the target in one setStroke
 * call, returning null. Fields left unset keep -1000 or the PaintTarget defaults.
 */
package app.draw;

import android.graphics.Paint;
import android.graphics.RectF;

class StrokeStyle extends DrawOp {
    public StrokeStyle() {

    }

    public void setDashPattern(float[] dashPattern, float dashPhase) {
        // The caller's array is changed in place. The loop stops before the last element, so the
        // final dash of an odd-length array is never checked; for example, {0, 5} becomes
        // {0.00001, 5}.
        if (dashPattern != null) {
            // replace the first zero-length dash (even index) with a tiny length
            for (int i = 0, len = dashPattern.length; i < len - 1; i += 2) {
                if (dashPattern[i] == 0) {
                    dashPattern[i] = 0.00001f;
                    break;
                }
            }
        }
        this.dashPattern = dashPattern;
        this.dashPhase = dashPhase;
    }

    public void setEndCap(Paint.Cap endCap) {
        this.endCap = endCap;
    }

    public void setLineJoin(Paint.Join lineJoin) {
        this.lineJoin = lineJoin;
    }

    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public RectF apply(PaintTarget paintBox) {
        paintBox.setStroke(width, endCap, lineJoin, miterLimit, dashPattern, dashPhase);
        return null;
    }

    float width = -1000;
    Paint.Cap endCap = PaintTarget.defaultEndCap;
    Paint.Join lineJoin = PaintTarget.defaultLineJoin;
    float miterLimit = -1000;
    float[] dashPattern = PaintTarget.defaultDashPattern;
    float dashPhase = -1000;
}
