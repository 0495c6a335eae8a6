/*
 * Draws one stroked arc whose sweep is progress divided by max of 360 degrees, clockwise from the
 * top. Each setter stores its value and invalidates, so the next draw uses it.
 */
package com.example.musicvideophotoeditior.viewcustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped progress: draws progress / max of a full circle, starting at the top.
 */
public class DonutProgress extends View {
    /**
     * Protected so subclasses can recolour the ring after this constructor has set it up.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private int max = 100;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(0xFFE6397A);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Takes a numeric string such as "37.5"; a string that is not a number throws
     * NumberFormatException.
     */
    public void setDonut_progress(String percent) {
        setProgress(Float.parseFloat(percent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by 4 px, half the 8 px stroke, so the ring is not cut off at the view's edges.
        // Example: progress 25 with max 100 sweeps 90 degrees, from the top round to the right.
        oval.set(4, 4, getWidth() - 4, getHeight() - 4);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
