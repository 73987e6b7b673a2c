package com.evrovel.sdk;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ProgressDrawable extends Drawable {
    public final Paint paint;
    public float progress;
    public final float size;
    public final float strokeWidth;

    @Override
    public final int getOpacity() {
        // -3 equals PixelFormat.TRANSLUCENT: only the arc is drawn.
        return -3;
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public final void setAlpha(int n) {

    }

    public ProgressDrawable(float strokeWidth, float size) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(-11754739);
        this.strokeWidth = strokeWidth;
        this.size = size;
        this.paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public final void draw(Canvas canvas) {
        // The rect is inset by half the stroke so the stroke stays inside the size box. For
        // example, stroke 4 and size 40 give a rect from 2 to 38.
        float p1 = this.strokeWidth / 2.0f;
        float f = this.size - p1;
        RectF rectF = new RectF(p1, p1, f, f);
        // Starts at 12 o'clock and sweeps clockwise. progress 0.25 gives 90 degrees.
        canvas.drawArc(rectF, -90.0f, progress * 360.0f, false, paint);
    }
}
