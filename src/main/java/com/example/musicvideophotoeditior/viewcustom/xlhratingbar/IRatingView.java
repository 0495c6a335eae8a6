package com.example.musicvideophotoeditior.viewcustom.xlhratingbar;

import android.content.Context;
import android.view.ViewGroup;

public interface IRatingView {

    int STATE_FULL = 2;


    int STATE_HALF = 1;


    int STATE_NONE = 0;


    /**
     * Returns one cell. SimpleRatingView ignores width and height and uses wrap-content sizing.
     */
    ViewGroup getRatingView(Context context, int width, int height);


    /**
     * @param state one of {@link #STATE_NONE}, {@link #STATE_HALF}, {@link #STATE_FULL}
     */
    void setCurrentState(int state, int size, int cellPosition);

}
