/*
 * A grid layout manager for a RecyclerView that turns off predictive item animations and catches
 * an IndexOutOfBoundsException thrown during a layout pass, logging a warning so the layout call
 * returns normally.
 */
package com.example.musicvideophotoeditior.gallray.Imagefoldergallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger2;

public class CustomGridLayoutManager extends GridLayoutManager {
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returning false tells RecyclerView not to run the pre-layout pass used for predictive
     * animations, so item changes are laid out in a single pass.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }


    public CustomGridLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    // A layout pass over changed adapter data may throw; log it instead of crashing.
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException unused) {
            Logger2.logWarning("TAG", "meet a IOOBE in RecyclerView");
        }
    }
}
