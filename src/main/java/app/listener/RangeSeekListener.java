/*
 * Callbacks a RangeSeekBarView listener receives for range drags (begin, move, end and release);
 * each passes the view, an int index and a float position.
 */
package app.listener;

import com.example.musicvideophotoeditior.VideoTrimer.videotrimer.view.RangeSeekBarView;

public interface RangeSeekListener {
    void onRangeBegin(RangeSeekBarView rangeSeekBarView, int leftThumb, float startPosition);

    void onRangeMove(RangeSeekBarView rangeSeekBarView, int index, float position);

    void onRangeEnd(RangeSeekBarView rangeSeekBarView, int leftThumb, float endPosition);

    void onRangeRelease(RangeSeekBarView rangeSeekBarView, int index, float position);
}
