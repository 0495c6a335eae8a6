/*
 * Lays out RecyclerView items in a line and sizes each child like a page. Each child's height is
 * set to the layout manager's height. When a positive items-per-page value is given, each child's
 * width is also set to the width divided by that value. The two layout-param factories apply this
 * size, and checkLayoutParams rejects params that don't match, so RecyclerView replaces them with
 * new ones.
 */
package com.example.musicvideophotoeditior.viewcustom;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger2;

public class ThemeLinearLayoutPagerManager extends LinearLayoutManager {
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException during layout is only logged, so the pass ends early
        // instead of crashing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger2.log("TAG", "meet a IOOBE in RecyclerView");
        }
    }

    public ThemeLinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout) {
        // This constructor leaves itemsPerPage at 0, so children keep their own width.
        super(context, orientation, reverseLayout);
    }

    // Items shown at a time (3.5 shows three and a half); each item takes that share of the width.
    private double itemsPerPage;

    public ThemeLinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout, double itemsPerPage) {
        this(context, orientation, reverseLayout);
        this.itemsPerPage = itemsPerPage;
    }

    // Each item takes the full height of the layout manager, like a page.
    private RecyclerView.LayoutParams setProperItemSize(RecyclerView.LayoutParams lp) {
        lp.height = getHeight();
        // Example: with width 1080 and 3.5 per page, each item is (int)(1080 / 3.5) = 308 px wide.
        if (itemsPerPage > 0) lp.width = (int) (getWidth() / itemsPerPage);
        return lp;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // This must use the same truncated formula as setProperItemSize, or params built there
        // would fail this check.
        return super.checkLayoutParams(lp) && lp.height == getHeight()
                && (itemsPerPage <= 0 || lp.width == (int) (getWidth() / itemsPerPage));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return setProperItemSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return setProperItemSize(super.generateLayoutParams(lp));
    }
}
