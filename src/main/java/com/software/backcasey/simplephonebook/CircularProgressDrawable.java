/*
 * Draws a progress ring: a full circle in the outline colour, an arc in the ring colour swept
 * clockwise from the top by progress times 360 degrees, and then a filled centre disc. The Builder
 * collects five settings, and create() passes them to the private constructor, so the width, scale
 * and colours stay fixed for the drawable's life. Only progress changes, and setProgress redraws
 * through invalidateSelf. All three draw steps share one Paint, so each step sets its style and
 * colour before drawing.
 */
package com.software.backcasey.simplephonebook;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 1, around a centre circle.
 */
public class CircularProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int ringWidth;
    private final float innerCircleScale;
    private final int outlineColor;
    private final int ringColor;
    private final int centerColor;
    private float progress = 0f;

    private CircularProgressDrawable(int ringWidth, float innerCircleScale, int outlineColor, int ringColor, int centerColor) {
        this.ringWidth = ringWidth;
        this.innerCircleScale = innerCircleScale;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
    }

    public float getProgress() {
        return progress;
    }

    /** Animated by ObjectAnimator under the name "progress". */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is the centre line of the stroke, pulled in by half the ring width so the
        // stroke stays inside the bounds. For example, bounds of 100 by 80 with ringWidth 10 give
        // (80 - 10) / 2 = 35.
        float radius = (Math.min(bounds.width(), bounds.height()) - ringWidth) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(outlineColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(ringColor);
        // An angle of -90 degrees is the top of the circle, so progress 0.25 sweeps 90 degrees to
        // the three o'clock point. Progress 1 covers the outline circle completely.
        canvas.drawArc(arcBounds, -90f, 360f * progress, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        // At scale 1 the disc reaches the inner edge of the ring. With radius 35 and ringWidth 10
        // that edge is at 35 - 5 = 30, which innerCircleScale then multiplies.
        canvas.drawCircle(cx, cy, (radius - ringWidth / 2f) * innerCircleScale, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int ringWidth;
        /**
         * A scale of 1 makes the disc meet the ring. The other fields start at 0, so a Builder
         * with no setters called gives a zero-width ring with colours of 0.
         */
        private float innerCircleScale = 1f;
        private int outlineColor;
        private int ringColor;
        private int centerColor;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setInnerCircleScale(float innerCircleScale) {
            this.innerCircleScale = innerCircleScale;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, innerCircleScale, outlineColor, ringColor, centerColor);
        }
    }
}
