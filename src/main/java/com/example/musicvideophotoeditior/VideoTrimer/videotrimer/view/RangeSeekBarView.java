package com.example.musicvideophotoeditior.VideoTrimer.videotrimer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The video trimmer's range bar, known here only as the view RangeSeekListener's callbacks name.
 */
public class RangeSeekBarView extends View {

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
