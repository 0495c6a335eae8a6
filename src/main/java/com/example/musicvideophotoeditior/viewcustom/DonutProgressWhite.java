/*
 * Keeps all of DonutProgress's drawing and only swaps its paint to white, after the base
 * constructor has applied its own colour.
 */
package com.example.musicvideophotoeditior.viewcustom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The white DonutProgress of the download dialog.
 */
public class DonutProgressWhite extends DonutProgress {

    public DonutProgressWhite(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }
}
