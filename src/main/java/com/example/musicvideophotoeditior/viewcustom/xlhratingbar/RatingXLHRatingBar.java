/*
 * Builds a horizontal row of numStars cells; each cell's click calls setRating and then the
 * listener, if one is set. setRating stores the value and fills each cell whose zero-based index
 * is below it.
 */
package com.example.musicvideophotoeditior.viewcustom.xlhratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of SimpleRatingView cells. Tapping cell n (1-based) sets the rating to n, fills cells 1..n
 * and reports (n, n) to the listener.
 */
public class RatingXLHRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onChange(float rating, int clickNumber);
    }

    private final ArrayList<IRatingView> cells = new ArrayList<>();
    private float rating;
    private OnRatingChangeListener listener;

    public RatingXLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds from scratch, dropping the old cells, then reapplies the stored rating, so
     * setNumStars and setRating can be called in either order.
     */
    public void setNumStars(int numStars) {
        removeAllViews();
        cells.clear();
        for (int i = 0; i < numStars; i++) {
            final int clickNumber = i + 1;
            IRatingView cell = new SimpleRatingView();
            ViewGroup cellView = cell.getRatingView(getContext(), 0, 0);
            cellView.setOnClickListener(v -> {
                setRating(clickNumber);
                if (listener != null) {
                    listener.onChange(clickNumber, clickNumber);
                }
            });
            cells.add(cell);
            addView(cellView);
        }
        setRating(rating);
    }

    public void setRating(float rating) {
        this.rating = rating;
        for (int i = 0; i < cells.size(); i++) {
            // Example: a rating of 2.5 with 5 cells fills indices 0, 1 and 2, three cells, because
            // 2 < 2.5.
            cells.get(i).setCurrentState(i < rating ? IRatingView.STATE_FULL : IRatingView.STATE_NONE, i, i);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }
}
