package com.example.musicvideophotoeditior.viewcustom;

import android.graphics.Canvas;

/** Shapes what a WaShaderImageView draws; the plain helper leaves it as it is. */
public class WaShaderHelper {
    public void clip(Canvas canvas, int width, int height) {
    }
}
