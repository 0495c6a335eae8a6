package com.example.musicvideophotoeditior.viewcustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The local song cutter: a bar for the whole song, a window of the chosen length over it and a
 * mark at the play position. Dragging moves the window along the song; the listener hears the
 * window's start and end, and is told before and after a drag so playback can pause and then
 * restart at the new start.
 */
public class PlayMusicControllerView extends View {

    public interface OnMusicPlayControllerListener {
        void onStartTime(long startTime);

        void onEndTime(long endTime);

        void onScrollChangePlayTime(long currentTime);

        void onScrollPlayBefore();

        void onScrollPlayAfter();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMusicPlayControllerListener listener;
    private long duration, range, startTime, playProgress;
    private float downX;
    private long downStart;

    public PlayMusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener) {
        this.listener = listener;
    }

    /**
     * A new song of duration ms. The window is maxRange ms long, or the whole song when that is
     * shorter, and starts at 0.
     */
    public void setTime(long duration, long maxRange) {
        this.duration = duration;
        this.range = Math.min(duration, maxRange);
        this.startTime = 0;
    }

    /** Tells the listener the window's start and end, then redraws. */
    public void updateView() {
        listener.onStartTime(startTime);
        listener.onEndTime(startTime + range);
        invalidate();
    }

    /** The play position in ms; called from the fragment's polling thread. */
    public void setPlayProgress(long position) {
        playProgress = position;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downStart = startTime;
                listener.onScrollPlayBefore();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The whole width stands for the whole song.
                long moved = (long) ((event.getX() - downX) * duration / getWidth());
                startTime = Math.max(0, Math.min(duration - range, downStart + moved));
                listener.onScrollChangePlayTime(startTime);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateView();
                listener.onScrollPlayAfter();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (duration <= 0) {
            return;
        }
        float perMs = (float) getWidth() / duration;
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, getHeight() * 0.4f, getWidth(), getHeight() * 0.6f, paint);
        paint.setColor(0x80E6397A);
        canvas.drawRect(startTime * perMs, 0, (startTime + range) * perMs, getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(playProgress * perMs - 2, 0, playProgress * perMs + 2, getHeight(), paint);
    }
}
