/*
 * Draws a circular progress arc that fills a size-by-size square. The progress field, read at each
 * draw, sets the sweep, so a new value appears only after the view redraws.
 */
package com.evrovel.sdk;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ProgressDrawable extends Drawable {
    public final Paint paint;
    public float progress;
    public final float size;
    public final float strokeWidth;

    @Override
    public final int getOpacity() {
        // Only the arc is drawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public final void setAlpha(int alpha) {

    }

    public ProgressDrawable(float strokeWidth, float size) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(-11754739);
        this.strokeWidth = strokeWidth;
        this.size = size;
        this.paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke inside the square. Example: size 100 with
        // stroke 8 gives a rectangle from 4 to 96.
        float inset = this.strokeWidth / 2.0f;
        float end = this.size - inset;
        RectF rectF = new RectF(inset, inset, end, end);
        // Starts at the top, -90 degrees, and sweeps clockwise. Progress 0.25 draws a quarter
        // circle, and 1 draws a full ring.
        canvas.drawArc(rectF, -90.0f, progress * 360.0f, false, paint);
    }
}
