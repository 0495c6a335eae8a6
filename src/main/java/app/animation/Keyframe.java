/*
 * Holds one animation keyframe: a start and end value of type T, the frames they span and the
 * interpolators between them. Progress and typed values are computed lazily and cached in public
 * fields. Progress maps frames onto 0..1 of the composition, so containsProgress, getStartProgress
 * and getEndProgress locate the keyframe that covers a playback point. The single-value
 * constructor builds a fixed keyframe with no composition that covers 0..1 and has no
 * interpolator.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import app.composition.Composition;

public class Keyframe<T> {
    // Sentinels marking cached values that have not been read yet
    public float startFloatValue = -3.9876458E06F;
    public float endFloatValue = -3.9876458E06F;
    public int startInt = 784923401;
    public int endInt = 784923401;
    /**
     * Float.MIN_VALUE marks the two progress caches as not yet computed.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    public PointF startPoint = null;
    public PointF endPoint = null;
    public final Composition composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final float startFrame;
    /**
     * A null endFrame makes the keyframe run to progress 1.0.
     */
    public Float endFrame;

    public Keyframe(Composition composition, T startValue, T endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(Composition composition, T startValue, T endValue,
                    Interpolator xInterpolator, Interpolator yInterpolator,
                    float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(Composition composition, T startValue, T endValue,
                    Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator,
                    float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Fixed-value keyframe: with no composition its progress is always 0 to 1, and isStatic
     * returns true.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Half-open range: a keyframe spanning 0.25 to 0.5 contains 0.25 but not 0.5, so a shared
     * boundary point belongs to the following keyframe.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0F;
        } else {
            if (this.endProgress == Float.MIN_VALUE) {
                if (this.endFrame == null) {
                    this.endProgress = 1.0F;
                } else {
                    // The span in frames is divided by the composition length and added to the
                    // start. With composition start 0, 100 duration frames and this keyframe at
                    // frames 25 to 50, start progress is 0.25 and end progress is 0.25 + 25/100 =
                    // 0.5.
                    this.endProgress = this.getStartProgress() + (this.endFrame - this.startFrame) / this.composition.getDurationFrames();
                }
            }

            return this.endProgress;
        }
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0F;
        } else {
            if (this.startProgress == Float.MIN_VALUE) {
                // Offset from the composition's first frame, as a fraction of its duration.
                this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
            }

            return this.startProgress;
        }
    }

    /**
     * Requires endValue to be a Float. Any other type throws ClassCastException, and null throws
     * NullPointerException on unboxing. The int and start getters follow the same rule with their
     * own types.
     */
    public float getEndValueFloat() {
        if (this.endFloatValue == -3.9876458E06F) {
            this.endFloatValue = (Float) this.endValue;
        }
        return this.endFloatValue;
    }

    public int getEndValueInt() {
        if (this.endInt == 784923401) {
            this.endInt = (Integer) this.endValue;
        }
        return this.endInt;
    }

    public float getStartValueFloat() {
        if (this.startFloatValue == -3.9876458E06F) {
            this.startFloatValue = (Float) this.startValue;
        }
        return this.startFloatValue;
    }

    public int getStartValueInt() {
        if (this.startInt == 784923401) {
            this.startInt = (Integer) this.startValue;
        }
        return this.startInt;
    }

    /**
     * True only when all three interpolators are null, as in the single-value constructor.
     */
    public boolean isStatic() {
        return this.interpolator == null && this.xInterpolator == null && this.yInterpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame
                + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + "}";
    }
}
