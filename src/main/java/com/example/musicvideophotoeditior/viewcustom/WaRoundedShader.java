/*
 * Clips the canvas to a rounded rectangle over the full view, using radius for both corner axes;
 * the default radius of 0 gives square corners.
 */
package com.example.musicvideophotoeditior.viewcustom;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/** Rounds the corners of what the image view draws. */
public class WaRoundedShader extends WaShaderHelper {
    private int radius;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void clip(Canvas canvas, int width, int height) {
        // A fresh path is built on each call, so a new radius takes effect on the next draw.
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
    }
}
