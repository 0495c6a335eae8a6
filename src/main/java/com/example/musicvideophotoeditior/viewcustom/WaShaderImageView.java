/*
 * Asks the subclass for its helper once, then on each draw saves the canvas, lets the helper clip
 * it to the view's size, draws the image and restores.
 */
package com.example.musicvideophotoeditior.viewcustom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose drawing is shaped by the helper its subclass creates. */
public abstract class WaShaderImageView extends AppCompatImageView {
    /**
     * This runs before the subclass's own fields are initialized, so createImageViewHelper must
     * not rely on them.
     */
    private final WaShaderHelper helper = createImageViewHelper();

    public WaShaderImageView(Context context) {
        super(context);
    }

    public WaShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaShaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract WaShaderHelper createImageViewHelper();

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count removes the clip, so it does not carry over into later
        // drawing on the same canvas.
        int saved = canvas.save();
        helper.clip(canvas, getWidth(), getHeight());
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
