package com.example.musicvideophotoeditior.viewcustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark on a song row: three bars of different heights. The rows only show or
 * hide it.
 */
public class Indicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE6397A);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bar = getWidth() / 5f;
        float[] heights = {0.6f, 1f, 0.4f};
        for (int i = 0; i < 3; i++) {
            canvas.drawRect(bar * 2 * i, getHeight() * (1 - heights[i]), bar * (2 * i + 1), getHeight(), paint);
        }
    }
}
