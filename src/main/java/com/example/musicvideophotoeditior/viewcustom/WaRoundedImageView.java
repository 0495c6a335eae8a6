/*
 * An image view that draws through a rounded shader whose corner radius can be read and set. The
 * radius accessors forward to that shader.
 */
package com.example.musicvideophotoeditior.viewcustom;

import android.content.Context;
import android.util.AttributeSet;

public class WaRoundedImageView extends WaShaderImageView {
    /**
     * Stays null until createImageViewHelper runs. While it is null, getRadius returns 0 and
     * setRadius does nothing.
     */
    private WaRoundedShader RoundedShader;

    @Override
    public WaShaderHelper createImageViewHelper() {
        this.RoundedShader = new WaRoundedShader();
        return this.RoundedShader;
    }

    public final int getRadius() {
        return this.RoundedShader != null ? this.RoundedShader.getRadius() : 0;
    }

    public final void setRadius(int radius) {
        if (this.RoundedShader != null) {
            this.RoundedShader.setRadius(radius);
            // Requests a redraw so the new radius appears.
            invalidate();
        }
    }

    public WaRoundedImageView(Context context) {
        super(context);
    }

    public WaRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WaRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
